/*
 * Fills the public Downloads/TiktokVideos folder with files of known timestamps, opens
 * HomeActivity's Downloads tab and checks both lists. The mp4 list and, after the llMp3 switch,
 * the mp3 list are each sorted newest first. Each row starts its own detail screen, with the file
 * path in the FileUrl extra. A missing folder must leave the empty view showing under both
 * switches.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.download

import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.musicpage.MusicDetailActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.videopage.VideoDetailActivity

@RunWith(RobolectricTestRunner::class)
class DownloadFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TiktokVideos")

    @Before
    fun setUp() {
        SharedPrefManager(app).setPremiumAtLaunchEnabled(false)
        Host.createProviders()
    }

    /**
     * Each file's content is its own name and its modified time is set explicitly, so the list
     * order depends only on the given timestamps and not on the order of the writes.
     */
    private fun file(name: String, modified: Long) = File(dir, name).apply { writeText(name); setLastModified(modified) }

    /** Home, then the bottom navigation's Downloads tab. */
    private fun downloads(): HomeActivity {
        val home = Host.start<HomeActivity>(Intent(app, HomeActivity::class.java))
        home.findViewById<View>(R.id.action_download).performClick()
        Host.idle()
        return home
    }

    /** Taps each row and gives the activity and file each one opens. */
    private fun opened(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).performClick()
        // nextStartedActivity removes the intent it returns, so each row's click is read exactly
        // once, in row order.
        shadowOf(app).nextStartedActivity.let { i -> i.component!!.className to File(i.getStringExtra("FileUrl")!!).name }
    }

    @Test
    fun eachSwitchListsItsFilesNewestFirstAndARowOpensItsScreen() {
        // The timestamps interleave the two types, and cover.jpg is the newest file of all, so it
        // must appear in neither list.
        file("old.mp4", 1_000_000); file("new.mp4", 3_000_000); file("a.mp3", 2_000_000); file("b.mp3", 4_000_000)
        file("cover.jpg", 5_000_000)
        val home = downloads()
        val video = VideoDetailActivity::class.java.name
        // Only the mp4 files are listed, newer first: new.mp4 (3,000,000) comes before old.mp4
        // (1,000,000).
        assertEquals(listOf(video to "new.mp4", video to "old.mp4"), opened(home.findViewById(R.id.rvDownloadVideos)))

        home.findViewById<View>(R.id.llMp3).performClick()
        Host.idle()
        // The switch state is carried by isSelected: after the tap llMp3 is selected and llMp4 is
        // not.
        assertEquals(listOf(true, false), listOf(R.id.llMp3, R.id.llMp4).map { home.findViewById<View>(it).isSelected })
        val music = home.findViewById<RecyclerView>(R.id.rvDownloadMusic)
        // The music rows show the file names as their texts, with b.mp3 (4,000,000) before a.mp3
        // (2,000,000).
        assertEquals(listOf("b.mp3", "a.mp3"), Host.visibleTexts(music))
        assertEquals(MusicDetailActivity::class.java.name to "b.mp3", opened(music)[0])
    }

    @Test
    fun aMissingFolderShowsTheEmptyViewInBothLists() {
        // The folder itself is removed, not only its files, so both lists read from a path that
        // does not exist.
        dir.deleteRecursively()
        val home = downloads()
        assertTrue(home.findViewById<View>(R.id.llItemNoData).isShown)
        assertFalse(home.findViewById<View>(R.id.rvDownloadVideos).isShown)
        home.findViewById<View>(R.id.llMp3).performClick()
        Host.idle()
        // After the switch, the same empty view stands in for the music list.
        assertTrue(home.findViewById<View>(R.id.llItemNoData).isShown)
        assertFalse(home.findViewById<View>(R.id.rvDownloadMusic).isShown)
    }
}
