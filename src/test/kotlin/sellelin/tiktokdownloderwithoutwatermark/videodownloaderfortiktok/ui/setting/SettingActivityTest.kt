/*
 * Checks the effects of SettingActivity's controls. The theme toggle rebuilds the task from Home.
 * The hashtag and help toggles persist and change what Home shows. Choosing a language recreates
 * the screen with Spanish strings. The privacy page loads in a WebView. The rate, update, share
 * and remove-ads rows fire their intents. The helpers open activities through Host.start and
 * replay started intents in click order. They also tell the night theme from the drawable a theme
 * attribute resolves to.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.setting

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import apiserver.ApiStandInServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.premium.PremiumActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.privacypolicy.PrivacyPolicyActivity

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefManager(app)
    /**
     * The web store listing for this package. Shared text must end with it, and rate falls back to
     * it when nothing handles the market link.
     */
    private val store = "https://play.google.com/store/apps/details?id=${app.packageName}"

    private fun <T : Activity> open(cls: Class<T>): T = Host.start(Intent(app, cls))
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Drains every intent the activity started, stopping at the first null. nextStartedActivity
     * returns the most recent first, so the reversed list is in click order.
     */
    private fun Activity.started() = generateSequence { shadowOf(this).nextStartedActivity }.toList().asReversed()
    /**
     * The theme counts as night when R.attr.ic_step1 resolves to the dark drawable.
     */
    private fun isNight(a: Activity) =
        TypedValue().also { a.theme.resolveAttribute(R.attr.ic_step1, it, true) }.resourceId == R.drawable.ic_step1_dark

    @Test
    fun themeToggleRelaunchesWithTheOtherTheme() {
        // The task is rebuilt from Settings' parent, Home, up; a blocking monitor sees the stack's first intent.
        val rebuilt = Instrumentation.ActivityMonitor(HomeActivity::class.java.name, null, true)
        InstrumentationRegistry.getInstrumentation().addMonitor(rebuilt)
        val settings = open(SettingActivity::class.java)
        assertFalse(isNight(settings))
        settings.click(R.id.imgChangeTheme)
        // Exactly one hit: the click rebuilt the task once, starting from Home.
        assertEquals(1, rebuilt.hits)
        // Starting Settings again with its own intent plays the part of the relaunch; the new
        // instance reads the stored theme, and its toggle shows as selected.
        val relaunched = Host.start<SettingActivity>(settings.intent)
        assertTrue(isNight(relaunched))
        assertTrue(relaunched.findViewById<View>(R.id.imgChangeTheme).isSelected)
    }

    @Test
    fun togglesSurviveARelaunchAndChangeWhatHomeShows() {
        prefs.setLaunchCount(1)
        // The discover URL points at the local server on a free port so Home has a feed to show
        // hashtags from; the finally block stops the server even when an assertion fails.
        prefs.setDiscoverUrl("http://127.0.0.1:${ApiStandInServer.start(0)}/node/share/discover")
        try {
            val home = open(HomeActivity::class.java)
            // Hashtags only show once the feed has loaded, hence idleUntil rather than a single
            // idle.
            assertTrue(Host.idleUntil { home.findViewById<View>(R.id.llHashtags).isShown })
            assertTrue(home.findViewById<View>(R.id.rvHowToDownload).isShown)
            // Each click turns a toggle from on to off. A fresh Settings instance must read both
            // back as off, and a fresh Home must hide both sections.
            open(SettingActivity::class.java).apply { click(R.id.imgShowHashtagsOnOff); click(R.id.imgShowHelpButtonOnOff) }
            val relaunched = open(SettingActivity::class.java)
            assertFalse(relaunched.findViewById<View>(R.id.imgShowHashtagsOnOff).isSelected)
            assertFalse(relaunched.findViewById<View>(R.id.imgShowHelpButtonOnOff).isSelected)
            val homeAgain = open(HomeActivity::class.java)
            assertFalse(homeAgain.findViewById<View>(R.id.llHashtags).isShown)
            assertFalse(homeAgain.findViewById<View>(R.id.rvHowToDownload).isShown)
        } finally {
            ApiStandInServer.stop()
        }
    }

    private fun languageRows(): List<View> {
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvLanguage)
        // 100 ms of looper time lets the sheet's RecyclerView lay out its rows before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.english() = findViewById<TextView>(R.id.tvLanguageEnglishName).text.toString()

    @Test
    fun aSecondLanguageRelaunchesWithItsStrings() {
        // Built through a controller so that get() returns the recreated instance after the
        // language change.
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val settings = controller.get()
        assertTrue(Host.visibleTexts(settings.window.decorView).contains("Settings"))
        settings.click(R.id.rvSelectLanguage)
        // Tapping the tick on the row whose English name is Spanish selects that language.
        languageRows().first { it.english() == "Spanish" }.findViewById<View>(R.id.imgSelectLanguageTick).performClick()
        Host.idle()
        val relaunched = controller.get()
        // The language change recreates the activity, so the controller now holds a different
        // instance.
        assertNotSame(settings, relaunched)
        val texts = Host.visibleTexts(relaunched.window.decorView)
        // The message argument prints every visible text when the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("Ajustes", "Idioma", "Español", "Quitar anuncios")))
        // The sheet built after the relaunch ticks the chosen language only.
        relaunched.click(R.id.rvSelectLanguage)
        assertEquals(listOf("Spanish"), languageRows()
            .filter { it.findViewById<View>(R.id.imgSelectLanguageTick).isSelected }.map { it.english() })
    }

    @Test
    fun privacyScreenLoadsItsPage() {
        val settings = open(SettingActivity::class.java)
        settings.click(R.id.rvPrivacyPolicy)
        // single() requires exactly one started intent; launching it lets the WebView be
        // inspected.
        val privacy = Host.start<PrivacyPolicyActivity>(settings.started().single())
        val web = privacy.findViewById<WebView>(R.id.webViewPrivacyPolicy)
        assertEquals("https://developer.example/privacy-policy.html", shadowOf(web).lastLoadedUrl)
        // Loading state: the spinner shows until the page has finished.
        assertTrue(privacy.findViewById<View>(R.id.loadingProgress).isShown)
        assertFalse(web.isShown)
    }

    @Test
    fun rateUpdateShareAndRemoveAdsFireTheirIntents() {
        val settings = open(SettingActivity::class.java)
        settings.click(R.id.rvRateUs)
        settings.click(R.id.rvCheckUpdate)
        settings.click(R.id.rvShareApp)
        settings.click(R.id.llRemoveAds)
        // Destructuring needs at least four started intents, which started() returns in click
        // order: rate, update, share, remove ads.
        val (rate, update, share, removeAds) = settings.started()
        for (store in listOf(rate, update)) {
            assertEquals(Intent.ACTION_VIEW, store.action)
            // Rate and update both open the market scheme for this package.
            assertEquals("market://details?id=${app.packageName}", store.dataString)
        }
        // Share goes through a chooser; the send intent inside must carry text ending in the web
        // listing.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(store))
        // Remove ads opens the paywall by explicit component.
        assertEquals(PremiumActivity::class.java.name, removeAds.component!!.className)
    }

    @Test
    fun withoutAStoreAppRateOpensTheWebListing() {
        // With checkActivities on, an intent that no activity resolves fails instead of being
        // recorded. Only the web listing is given a resolver.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(store)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val settings = open(SettingActivity::class.java)
        settings.click(R.id.rvRateUs)
        // Only the web listing start is recorded; the market link had nothing to resolve it.
        assertEquals(store, settings.started().single().dataString)
    }
}
