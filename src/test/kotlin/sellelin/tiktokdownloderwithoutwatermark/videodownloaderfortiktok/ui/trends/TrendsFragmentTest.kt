/*
 * Covers Home's Trends tab. The discover feed from the local API server is split into Users,
 * Sounds and Hashtags pages, and their rows open links. Sounds can be downloaded and deleted, with
 * a selected mark for saved files. Bad feeds or no network show the error view. The tabs survive
 * recreation, and leaving before a hanging feed answers must not crash. setUp points the discover
 * URL at the server, turns off the premium screen at launch so Home stays in front, and sets up
 * providers; tearDown stops the server.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends

import android.app.DownloadManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import apiserver.ApiStandInServer
import cards.CardType
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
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
import org.robolectric.shadows.ShadowToast
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.hashtag.HashtagsDTO
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.hashtag.TrendHashtagAdapter
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils.AppViewPagerAdapter

@RunWith(RobolectricTestRunner::class)
class TrendsFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefManager(app)
    /**
     * The folder where sound rows look for saved files and where their downloads are sent.
     */
    private val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TiktokVideos")
    private lateinit var base: String

    @Before
    fun setUp() {
        base = "http://127.0.0.1:" + ApiStandInServer.start(0)
        prefs.setDiscoverUrl("$base/node/share/discover")
        prefs.setPremiumAtLaunchEnabled(false)
        Host.createProviders()
    }

    @After
    fun tearDown() = ApiStandInServer.stop()

    /** Home, then the bottom navigation's Trends tab once the feed has been read. */
    private fun trends(home: HomeActivity = Host.start(Intent(app, HomeActivity::class.java))): HomeActivity {
        home.findViewById<View>(R.id.action_trend).performClick()
        // The loading view goes away whether the feed loaded or failed. The result is ignored so
        // the error cases also get through, and the extra idle lets the pages settle.
        Host.idleUntil { !home.findViewById<View>(R.id.llTikTokLoading).isShown }
        Host.idle()
        return home
    }

    private fun page(home: HomeActivity, title: String): RecyclerView {
        val tabs = home.findViewById<TabLayout>(R.id.mainTabs)
        // Selects the tab by its title; first throws if no tab has that text.
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title })!!.select()
        Host.idle()
        val pager = home.findViewById<ViewPager>(R.id.mainViewPager)
        // Takes the root view of the fragment at the pager's current position, which must be a
        // RecyclerView.
        return (pager.adapter as AppViewPagerAdapter).getItem(pager.currentItem).requireView() as RecyclerView
    }

    private fun openedBy(view: View): String? {
        view.performClick()
        // Returns the data URI of the activity the click started, or null when nothing started.
        return shadowOf(app).nextStartedActivity?.dataString
    }

    @Test
    fun showsTheFeedsUsersSoundsAndHashtagsAndOpensTheirPages() {
        val home = trends()
        val tabs = home.findViewById<TabLayout>(R.id.mainTabs)
        assertEquals(listOf("Users", "Sounds", "Hashtags"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val users = page(home, "Users")
        // Each user row shows a name, then the handle with an abbreviated follower count using a
        // comma decimal and an M or B suffix.
        assertEquals(listOf("Ayla Demir", "@ayla.dance, 1,2M followers", "Mika Sato", "@chef.mika, 98,7B followers"), Host.visibleTexts(users))
        // A user row opens the profile URL built from the handle.
        assertEquals("https://www.tiktok.com/@ayla.dance", openedBy(users.getChildAt(0)))
        val sounds = listOf("MP3", "Summer Breeze", "DJ Kai", "2 videos", "MP3", "Kitchen Beat", "Mika Sato", "1 video")
        assertEquals(sounds, Host.visibleTexts(page(home, "Sounds")))
        val tags = page(home, "Hashtags")
        // Each hashtag row shows its count before its #name; child 2 is the third row, and it
        // opens the discover URL ending in that tag.
        assertEquals(listOf("2 videos", "#dance", "1 video", "#summer", "1 video", "#food"), Host.visibleTexts(tags))
        assertEquals("https://www.tiktok.com/discover/food", openedBy(tags.getChildAt(2)))
    }

    @Test
    fun aSoundDownloadsUnderItsNameAndADownloadedOneIsDeletedOnTap() {
        // A file named artist-title_.mp3 already in the folder marks the second sound as
        // downloaded.
        val saved = File(dir, "Mika Sato-Kitchen Beat_.mp3").apply { writeText("mp3") }
        val sounds = page(trends(), "Sounds")
        fun marks() = (0 until sounds.childCount).map { sounds.getChildAt(it).findViewById<View>(R.id.imgDownload) }
        assertEquals(listOf(false, true), marks().map { it.isSelected })

        marks()[0].performClick()
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Request ids are not fixed, so the first id from 0 to 9 that has a request is used.
        val id = (0L..9L).first { manager.getRequest(it) != null }
        val request = shadowOf(manager.getRequest(id))
        assertEquals("$base/media/7209876543210987654.mp3", request.uri.toString())
        assertEquals("DJ Kai-Summer Breeze_.mp3", request.destination.lastPathSegment)
        // The shadow DownloadManager writes no file, so the test creates it before broadcasting
        // completion; the first mark can then turn selected.
        File(dir, "DJ Kai-Summer Breeze_.mp3").writeText("mp3")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        Host.idle()
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true, true), marks().map { it.isSelected })

        // Tapping the mark of a saved sound deletes its file instead of downloading again.
        marks()[1].performClick()
        Host.idle()
        assertFalse(saved.exists())
        assertEquals("Music deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true, false), marks().map { it.isSelected })
    }

    @Test
    fun aFeedThatIsNotJsonIsMissingOrCannotBeReadOrNoNetworkShowsTheErrorView() {
        // Four ways to fail: a path whose answer is not JSON, a path the server lacks, the server
        // stopped, and no active network.
        val cases = listOf(
            { prefs.setDiscoverUrl("$base/@ayla.dance/video/7301234567890123456") },
            { prefs.setDiscoverUrl("$base/node/share/missing") },
            { ApiStandInServer.stop() },
            { shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null) })
        // Cases are never undone, so each is applied on top of the earlier ones, and each opens a
        // new Home.
        for (case in cases) {
            case()
            val home = trends()
            assertTrue(home.findViewById<View>(R.id.llError).isShown)
            assertFalse(home.findViewById<View>(R.id.mainViewPager).isShown)
            assertFalse(home.findViewById<View>(R.id.llTikTokLoading).isShown)
        }
    }

    @Test
    fun anUntitledHashtagOpensDiscoverAndWithNoAppForALinkATapOpensNothing() {
        val home = trends()
        val tags = page(home, "Hashtags")
        val untitled = TrendHashtagAdapter(arrayListOf(HashtagsDTO(CardType.TAG.value, null, null)))
            .run { onCreateViewHolder(tags, 0).also { onBindViewHolder(it, 0) } }
        assertEquals("https://www.tiktok.com/discover/", openedBy(untitled.itemView))
        // From here on, link intents that no activity resolves start nothing, so tapping a tag row
        // or a user row returns null.
        shadowOf(app).checkActivities(true)
        assertNull(openedBy(tags.getChildAt(0)))
        assertNull(openedBy(page(home, "Users").getChildAt(0)))
    }

    @Test
    fun theTabsComeBackWhenHomeIsRecreatedAndTheOldDownloadReceiversGo() {
        fun receivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        trends(controller.get())
        val registered = receivers()
        // After recreate the tabs load again, and the receiver count matches the earlier one, so
        // the old instance's receivers were unregistered.
        controller.recreate()
        val pager = trends(controller.get()).findViewById<ViewPager>(R.id.mainViewPager)
        assertTrue(Host.visibleTexts(pager).containsAll(listOf("Ayla Demir", "Summer Breeze", "#food")))
        assertEquals(registered, receivers())
    }

    @Test
    fun leavingBeforeTheFeedAnswersEndsQuietly() {
        val hanging = ServerSocket(0)
        val held = CopyOnWriteArrayList<Socket>()
        // Accepts every connection and never answers, holding the sockets so the feed request
        // hangs until they close.
        thread { runCatching { while (true) held.add(hanging.accept()) } }
        prefs.setDiscoverUrl("http://127.0.0.1:${hanging.localPort}/node/share/discover")
        prefs.setHashtagsVisible(false)
        var crash: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Crashes on background threads are captured rather than ending the JVM; the finally block
        // restores the original handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
            // Waits until the feed request has connected, so Home is left while that request is
            // still pending.
            assertTrue(Host.idleUntil { held.isNotEmpty() })
            controller.pause().stop().destroy()
            hanging.close()
            held.forEach { it.close() }
            // Closing the sockets makes the pending request fail after Home is gone; the sleep
            // gives that failure time to arrive, and the idle runs anything it posted.
            Thread.sleep(1_000)
            Host.idle()
            assertNull(crash)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
