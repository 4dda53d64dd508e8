package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends

import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import apiserver.ApiStandInServer
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils.AppViewPagerAdapter

@RunWith(RobolectricTestRunner::class)
class TrendsFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefManager(app)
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
    private fun trends(): HomeActivity {
        val home = Host.start<HomeActivity>(Intent(app, HomeActivity::class.java))
        home.findViewById<View>(R.id.action_trend).performClick()
        Host.idleUntil { !home.findViewById<View>(R.id.llTikTokLoading).isShown }
        Host.idle()
        return home
    }

    private fun page(home: HomeActivity, title: String): RecyclerView {
        val tabs = home.findViewById<TabLayout>(R.id.mainTabs)
        tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title })!!.select()
        Host.idle()
        val pager = home.findViewById<ViewPager>(R.id.mainViewPager)
        return (pager.adapter as AppViewPagerAdapter).getItem(pager.currentItem).requireView() as RecyclerView
    }

    private fun openedBy(view: View): String? {
        view.performClick()
        return shadowOf(app).nextStartedActivity?.dataString
    }

    @Test
    fun showsTheFeedsUsersSoundsAndHashtagsAndOpensTheirPages() {
        val home = trends()
        val tabs = home.findViewById<TabLayout>(R.id.mainTabs)
        assertEquals(listOf("Users", "Sounds", "Hashtags"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val users = page(home, "Users")
        assertEquals(listOf("Ayla Demir", "@ayla.dance, 1,2M followers", "Mika Sato", "@chef.mika, 98,7B followers"), Host.visibleTexts(users))
        assertEquals("https://www.tiktok.com/@ayla.dance", openedBy(users.getChildAt(0)))
        val sounds = listOf("MP3", "Summer Breeze", "DJ Kai", "2 videos", "MP3", "Kitchen Beat", "Mika Sato", "1 video")
        assertEquals(sounds, Host.visibleTexts(page(home, "Sounds")))
        val tags = page(home, "Hashtags")
        assertEquals(listOf("2 videos", "#dance", "1 video", "#summer", "1 video", "#food"), Host.visibleTexts(tags))
        assertEquals("https://www.tiktok.com/discover/food", openedBy(tags.getChildAt(2)))
    }

    @Test
    fun aSoundDownloadsUnderItsNameAndADownloadedOneIsDeletedOnTap() {
        val saved = File(dir, "Mika Sato-Kitchen Beat_.mp3").apply { writeText("mp3") }
        val sounds = page(trends(), "Sounds")
        fun marks() = (0 until sounds.childCount).map { sounds.getChildAt(it).findViewById<View>(R.id.imgDownload) }
        assertEquals(listOf(false, true), marks().map { it.isSelected })

        marks()[0].performClick()
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        val id = (0L..9L).first { manager.getRequest(it) != null }
        val request = shadowOf(manager.getRequest(id))
        assertEquals("$base/media/7209876543210987654.mp3", request.uri.toString())
        assertEquals("DJ Kai-Summer Breeze_.mp3", request.destination.lastPathSegment)
        File(dir, "DJ Kai-Summer Breeze_.mp3").writeText("mp3")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        Host.idle()
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true, true), marks().map { it.isSelected })

        marks()[1].performClick()
        Host.idle()
        assertFalse(saved.exists())
        assertEquals("Music deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true, false), marks().map { it.isSelected })
    }

    @Test
    fun aFeedThatIsNotJsonOrCannotBeReadShowsTheErrorView() {
        prefs.setDiscoverUrl("$base/@ayla.dance/video/7301234567890123456")
        val home = trends()
        assertTrue(home.findViewById<View>(R.id.llError).isShown)
        assertFalse(home.findViewById<View>(R.id.mainViewPager).isShown)

        ApiStandInServer.stop()
        val offline = trends()
        assertTrue(offline.findViewById<View>(R.id.llError).isShown)
        assertFalse(offline.findViewById<View>(R.id.llTikTokLoading).isShown)
    }
}
