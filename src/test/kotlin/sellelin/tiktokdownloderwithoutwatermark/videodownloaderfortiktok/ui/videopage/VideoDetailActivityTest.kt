/*
 * Runs the video detail screen end to end under Robolectric, starting from real files in the
 * public Download/TiktokVideos folder. The test writes two videos, opens the downloads tab of
 * HomeActivity and clicks the first row, then drives the VideoDetailActivity that click started.
 * It checks that the player gets the newer file and loops, that Share sends a chooser carrying a
 * FileProvider content URI, and that confirming Delete removes the file and finishes the screen.
 * Finally it brings HomeActivity back and expects the list to show only the remaining file.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.videopage

import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils.MyVideoView

@RunWith(RobolectricTestRunner::class)
class VideoDetailActivityTest {
    @Test
    fun playsLoopingSharesThroughTheProviderAndDeletesAfterConfirming() {
        val app = RuntimeEnvironment.getApplication()
        SharedPrefManager(app).setPremiumAtLaunchEnabled(false)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TiktokVideos")
        // As on a device, the public Download folder lies under external storage (the provider's external-path).
        ShadowEnvironment.setExternalStorageDirectory(dir.parentFile!!.parentFile!!.toPath())
        Host.createProviders()
        // The later modification time and the larger name both make this the newer file, so the
        // test expects it in the first row; the older file below is the one left after deletion,
        // which gives the final count of 1.
        val video = File(dir, "1700000000000.mp4").apply { writeText("mp4"); setLastModified(2_000_000) }
        File(dir, "1600000000000.mp4").apply { writeText("mp4"); setLastModified(1_000_000) }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().findViewById<View>(R.id.action_download).performClick()
        Host.idle()
        val list = home.get().findViewById<RecyclerView>(R.id.rvDownloadVideos)
        list.getChildAt(0).performClick()
        // Home is paused and stopped as it would be under the detail screen, so restart().resume()
        // at the end takes it back through the return path.
        home.pause().stop()
        // The intent the row click started opens the detail screen.
        val detail = Host.start<VideoDetailActivity>(shadowOf(app).nextStartedActivity)

        val player = detail.findViewById<MyVideoView>(R.id.playerView)
        assertEquals(video.absolutePath, shadowOf(player).videoPath)
        assertTrue(player.isPlaying)
        // The shadowed VideoView never prepares media itself, so the stored listener is called
        // with a fresh MediaPlayer to see whether the activity turns looping on.
        val media = MediaPlayer().also { shadowOf(player).onPreparedListener.onPrepared(it) }
        assertTrue(media.isLooping)

        // Opens the overflow popup anew on each call and clicks the given row in the most recent
        // popup window.
        fun menu(item: Int) {
            detail.findViewById<View>(R.id.imgOpenMenu).performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        }
        menu(R.id.llShare)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT, and the shared file travels in
        // that intent's EXTRA_STREAM.
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        // The expected URI is the package name plus ".fileprovider" as authority, then the
        // tiktok_videos path name, then the file name, so the provider must map that name to this
        // folder.
        assertEquals("content://${app.packageName}.fileprovider/tiktok_videos/1700000000000.mp4", uri.toString())

        menu(R.id.llDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertFalse(video.exists())
        assertTrue(detail.isFinishing)
        home.restart().resume()
        Host.idle()
        assertEquals(1, list.childCount)
    }
}
