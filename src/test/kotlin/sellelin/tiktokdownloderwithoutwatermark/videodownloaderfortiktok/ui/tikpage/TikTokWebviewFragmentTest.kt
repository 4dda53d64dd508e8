/*
 * Tests the TikTok page's download flow. A tap on the floating button runs the stored video-id
 * script, and the page passes an id to the JavaScript bridge. The app looks that id up on the
 * configured API hosts in order, then at the web endpoint. A sheet offers formats to download
 * through DownloadManager. Each test starts the local API server on a free port, points the web
 * endpoint at it, grants storage permission and sets up providers. The silent URL names a port
 * that was opened and closed at once, so connections to it find nothing listening.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.tikpage

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import apiserver.ApiStandInServer
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class TikTokWebviewFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefManager(app)
    /**
     * A getter, so every use fetches the DownloadManager shadow afresh.
     */
    private val downloads get() = shadowOf(app.getSystemService(DownloadManager::class.java))
    private var base = ""
    /**
     * ServerSocket(0) takes a free port and use closes it right away, so nothing listens on it
     * afterwards.
     */
    private val silent = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"

    @Before
    fun setUp() {
        base = "http://127.0.0.1:${ApiStandInServer.start(0)}"
        prefs.setWebApiUrl("$base/api/item/detail/")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Host.createProviders()
    }

    @After
    fun tearDown() = ApiStandInServer.stop()

    /** Opens TikPage on [hosts] and reports [id] there. */
    private fun report(id: String, vararg hosts: String): TikPageActivity {
        // Builds the host list as JSON with each host marked active, in the order given. For
        // example, two hosts give two url objects in the "urls" array, tried first to last.
        prefs.setApiUrls(hosts.joinToString(",", """{"urls":[""", "]}") { """{"url":"$it","isActive":true}""" })
        // Each call opens a new TikPageActivity.
        return report(id, Host.start(Intent(app, TikPageActivity::class.java)))
    }

    /**
     * Taps the floating button (which runs the page script) and lets the page report [id] through its bridge, on a
     * thread of its own as a page does.
     */
    private fun report(id: String, page: TikPageActivity): TikPageActivity {
        val web = shadowOf(page.findViewById<WebView>(R.id.webViewTikTok))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a moment later (the button drops taps in its first 650 ms of clock)
        page.findViewById<View>(R.id.btnDownload).performClick()
        // The click must have run exactly the script stored in prefs.
        assertEquals(prefs.getVideoIdScript(), web.lastEvaluatedJavascript)
        val bridge = web.getJavascriptInterface("ADAPTATION_HOLDER")
        // (an exception on that thread would end the test JVM through Crashlytics' handler: hand it over)
        var thrown: Throwable? = null
        // The bridge is cast to the fragment's JsBridge and called off the main thread; join waits
        // for it, and the next line rethrows any failure on the test thread.
        thread { runCatching { (bridge as TikTokWebviewFragment.JsBridge).getVideoId(id) }.onFailure { thrown = it } }.join()
        thrown?.let { throw it }
        return page
    }

    /**
     * True only when the latest dialog is the format sheet with its download button showing; false
     * when there is no dialog at all.
     */
    private fun sheetShown() = ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.imgDownload)?.isShown == true

    @Test
    fun whenTheFirstHostAnswersNothingTheSecondServesTheChosenFormat() {
        // The silent host is tried first and fails, and the second host answers with the item.
        val page = report("7301234567890123457", silent, base)
        assertTrue(Host.idleUntil { sheetShown() })
        ShadowDialog.getLatestDialog().apply {
            assertEquals("chef.mika", findViewById<TextView>(R.id.tvAuthorName).text.toString())
            // Choosing MP3 makes the queued request point at the item's mp3 media file.
            findViewById<View>(R.id.llMp3).performClick()
            findViewById<View>(R.id.imgDownload).performClick()
        }
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("$base/media/7209876543210987655.mp3", request.uri.toString())
        // The file goes under TiktokVideos, named from the author and title.
        assertTrue(request.destination.path!!.contains("/TiktokVideos/chef.mika_Kitchen Beat_"))
        // The completion broadcast carries the request's id; the page's receiver reacts to it with
        // the toast.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
        assertTrue(Host.idleUntil { ShadowToast.showedToast(page.getString(R.string.download_complete)) })
    }

    @Test
    fun whenNoHostAnswersTheWebEndpointServesItOrTheErrorEndsTheWait() {
        // With the web endpoint silent too, every source fails: the error toast shows and the
        // preparing sheet is dismissed.
        prefs.setWebApiUrl("$silent/api/item/detail/")
        val page = report("7301234567890123456", silent)
        assertTrue(Host.idleUntil { ShadowToast.showedToast(page.getString(R.string.something_went_wrong)) })
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the preparing sheet
        // Once the web endpoint answers again, the same id succeeds even though the only host is
        // still silent.
        prefs.setWebApiUrl("$base/api/item/detail/")
        report("7301234567890123456", silent)
        assertTrue(Host.idleUntil { sheetShown() })
        assertEquals("ayla.dance", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAuthorName).text.toString())
    }

    @Test
    fun undefinedEndsInTheErrorToastAtOnceAndAnUnknownIdAfterTheLookUp() {
        for (id in listOf("undefined", "7300000000000000000")) {
            // Reset so each iteration's toast check sees only its own toast.
            ShadowToast.reset()
            val page = report(id, base)
            assertTrue(Host.idleUntil { ShadowToast.showedToast(page.getString(R.string.something_went_wrong)) })
            // "undefined" fails before any dialog opens; the unknown id fails after the lookup and
            // leaves no format sheet showing.
            if (id == "undefined") assertNull(ShadowDialog.getLatestDialog()) else assertFalse(sheetShown())
        }
        // Neither id may queue a download.
        assertEquals(0, downloads.requestCount)
    }

    @Test
    fun aLookUpAfterOneThatEndedAtTheWebEndpointStartsAgainAtTheHosts() {
        // the one host is down for the first look-up, which ends at the web endpoint (down too), and back for the next
        val host = ServerSocket(0).use { it.localPort }
        prefs.setWebApiUrl("$silent/api/item/detail/")
        // The server from setUp is stopped first so it can be started again on the reserved host
        // port.
        ApiStandInServer.stop()
        val page = report("7301234567890123456", "http://127.0.0.1:$host")
        assertTrue(Host.idleUntil { ShadowToast.showedToast(page.getString(R.string.something_went_wrong)) })
        // The port that refused the first lookup now serves the API.
        ApiStandInServer.start(host)
        // The second report reuses the same page. It can only show the sheet if the lookup starts
        // again at the first host rather than carrying on from the web endpoint.
        report("7301234567890123456", page)
        assertTrue(Host.idleUntil { sheetShown() })
    }

    @Test
    fun leavingThePageRemovesItsDownloadReceiver() {
        // Counts registered receivers whose filter includes the download-complete action.
        fun receivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }
        val before = receivers()
        val page = Robolectric.buildActivity(TikPageActivity::class.java, Intent(app, TikPageActivity::class.java)).setup()
        // Setting the page up registers one such receiver, and destroying it removes that receiver
        // again.
        assertEquals(before + 1, receivers())
        page.pause().stop().destroy()
        assertEquals(before, receivers())
    }
}
