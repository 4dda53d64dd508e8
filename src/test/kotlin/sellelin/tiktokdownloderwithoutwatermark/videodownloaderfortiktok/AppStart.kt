package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Assume
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command of the README (not part of the test run): starts the app from the manifest's launcher
 * intent under Robolectric, prints the activity showing after the splash and its visible texts, and, where
 * Robolectric's native graphics load, writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val activity = Host.launch()
        println("SHOWING ${activity.javaClass.name}")
        Host.visibleTexts(activity.window.decorView).forEach { println("  TEXT $it") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun screenshot() {
        val arch = if (System.getProperty("os.arch") in setOf("amd64", "x86_64")) "x86_64" else "aarch64"
        Assume.assumeTrue(javaClass.classLoader!!.getResource("native/linux/$arch/librobolectric-nativeruntime.so") != null)
        val view = Host.launch().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File("target/screenshots/start.png").absoluteFile.apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT ${out.path}")
    }
}
