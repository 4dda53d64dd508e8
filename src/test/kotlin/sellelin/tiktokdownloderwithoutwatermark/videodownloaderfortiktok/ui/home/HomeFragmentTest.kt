/*
 * Runs HomeFragment's link-to-download flow against a local ApiStandInServer. SharedPrefManager's
 * API list and discover URL both point at it. A link is typed into etURL or shared through an
 * ACTION_SEND intent, and the format sheet is answered. The request handed to the shadow
 * DownloadManager is then read back as its source and destination. The file also covers rejected
 * input, a shared link handled once per intent, and a page load that finishes after the activity
 * is destroyed.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiStandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use fetches the shadow afresh from the system service.
     */
    private val downloads get() = shadowOf(app.getSystemService(DownloadManager::class.java))
    private var base = ""

    @Before
    fun setUp() {
        base = "http://127.0.0.1:${ApiStandInServer.start(0)}"
        SharedPrefManager(app).apply {
            // The API list is stored as JSON, and its single active entry sends every request to
            // the local server.
            setApiUrls("""{"urls":[{"url":"$base","isActive":true}]}""")
            setDiscoverUrl("$base/node/share/discover")
        }
        Host.createProviders()
    }

    @After
    fun tearDown() = ApiStandInServer.stop()

    private fun submit(home: HomeActivity, link: String) {
        home.findViewById<EditText>(R.id.etURL).setText(link)
        home.findViewById<View>(R.id.btnDownload).performClick()
    }

    /** Picks [format] (R.id.llMp4 or R.id.llMp3) in the format sheet and returns the request made, as "url -> file". */
    private fun choose(format: Int): String {
        // Requests are numbered from zero, so the count before the tap is the id of the request
        // the tap should add. For example, the second call sees count 1 and reads request 1.
        val count = downloads.requestCount
        // The sheet appears only after the link is resolved over HTTP, so the test waits for the
        // chosen format's row to be shown.
        assertTrue(Host.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(format)?.isShown == true })
        ShadowDialog.getLatestDialog().apply {
            findViewById<View>(format).performClick()
            findViewById<View>(R.id.imgDownload).performClick()
        }
        assertEquals(count + 1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(count.toLong()))
        // Only the path after Download/ is kept, so a destination ending in
        // Download/TiktokVideos/123.mp4 becomes TiktokVideos/123.mp4.
        return "${request.uri} -> ${request.destination.path!!.substringAfter("Download/")}"
    }

    @Test
    fun fullAndShortLinksDownloadTheVideoOrItsSound() {
        val home = Host.start<HomeActivity>(Intent(app, HomeActivity::class.java))
        submit(home, "$base/@ayla.dance/video/7301234567890123456?lang=en")
        // A full video link downloads the mp4 named by its id and saves it under a numeric file
        // name.
        assertTrue(choose(R.id.llMp4).matches(Regex("\\Q$base/media/7301234567890123456.mp4 -> TiktokVideos/\\E\\d+\\.mp4")))
        submit(home, "$base/t/ZSMika02")
        // A short /t/ link is resolved to its video. Its mp3 is saved as the author, the sound
        // title and four digits, joined by underscores.
        assertTrue(choose(R.id.llMp3).matches(Regex("\\Q$base/media/7209876543210987655.mp3 -> TiktokVideos/chef.mika_Kitchen Beat_\\E\\d{4}\\.mp3")))
    }

    @Test
    fun aSharedLinkFillsTheFieldAndStartsTheJobOncePerIntent() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        val link = "$base/@ayla.dance/video/7301234567890123458"
        // The activity is paused, handed a new intent and resumed, as when a link is shared into
        // the running activity. The shared text has words before the link, and only the link must
        // end up in the field.
        controller.pause().newIntent(
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Watch this $link")
        ).resume()
        assertEquals(link, controller.get().findViewById<EditText>(R.id.etURL).text.toString())
        assertTrue(choose(R.id.llMp4).startsWith("$base/media/7301234567890123458.mp4 -> TiktokVideos/"))
        val toasts = ShadowToast.shownToastCount()
        // Another pause and resume with the same intent must not start the job again, which the
        // unchanged toast count shows.
        controller.pause().resume()
        Host.idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun anEmptyOrMalformedLinkShowsTheErrorAndStartsNothing() {
        val home = Host.start<HomeActivity>(Intent(app, HomeActivity::class.java))
        // The empty string and text with no URL in it must both take the same error path.
        for (link in listOf("", "not a link")) {
            submit(home, link)
            Host.idle()
            assertEquals(home.getString(R.string.please_enter_valid_url), home.findViewById<TextView>(R.id.tvSomethingWentWrong).text.toString())
            assertTrue(home.findViewById<View>(R.id.tvSomethingWentWrong).isShown)
        }
        // No preparing toast and no download request together show that the job never began.
        assertFalse(ShadowToast.showedToast(home.getString(R.string.video_preparing)))
        assertEquals(0, downloads.requestCount)
    }

    @Test
    fun aPageThatFinishesLoadingAfterHomeIsGoneIsSkipped() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The activity is destroyed before the page callback runs.
        controller.pause().stop().destroy()
        // onPageFinished is called directly on a handler bound to the destroyed fragment, and the
        // test passes if the call returns without throwing.
        HomeWebViewHandler(true, fragment).onPageFinished(null, "$base/t/ZSMika02")
    }
}
