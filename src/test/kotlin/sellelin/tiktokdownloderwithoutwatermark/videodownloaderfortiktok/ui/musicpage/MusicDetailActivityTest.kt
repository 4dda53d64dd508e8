/*
 * Drives MusicDetailActivity under Robolectric along three paths. The first plays a local sound
 * file with its seek bar and clock, then pauses, shares and deletes it through the popup menu. The
 * second follows the player across resume and destroy. The third opens the activity with no file
 * path and checks the empty state. Each test writes a small file and registers its duration with
 * ShadowMediaPlayer so the shadow player can prepare that path. It then opens the activity with
 * the file's absolute path in the "FileUrl" extra, after Host.createProviders has run.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.musicpage

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.time.Duration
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

@RunWith(RobolectricTestRunner::class)
class MusicDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A null path leaves the "FileUrl" extra out entirely, which is how the no-data test reaches
     * the empty state.
     */
    private fun open(path: String?) =
        Host.start<MusicDetailActivity>(Intent(app, MusicDetailActivity::class.java).apply { path?.let { putExtra("FileUrl", it) } })

    @Test
    fun playsWithSeekBarAndTimePausesSharesAndDeletesAfterConfirming() {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TiktokVideos")
        // The storage root is set two levels above the Downloads/TiktokVideos folder, so the
        // activity and the share URI resolve against the same directory the sound is written to.
        ShadowEnvironment.setExternalStorageDirectory(dir.parentFile!!.parentFile!!.toPath())
        Host.createProviders()
        val sound = File(dir, "DJ Kai-Summer Breeze_.mp3").apply { writeText("mp3") }
        // The media info is keyed by this exact path; without it the shadow player cannot prepare
        // the source. The 185_500 ms duration becomes a seek bar max of 185, so the half second is
        // dropped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.absolutePath), ShadowMediaPlayer.MediaInfo(185_500, 0))
        val music = open(sound.absolutePath)
        assertTrue(music.mediaPlayer.isPlaying && music.mediaPlayer.isLooping)
        val seek = music.findViewById<SeekBar>(R.id.seekBarTime)
        val time = music.findViewById<TextView>(R.id.tvTime)
        assertEquals(185, seek.max)
        // Setting progress to 60 and firing onStopTrackingTouch seeks the player to that second;
        // the listener is called by hand because setting progress alone does not invoke it.
        seek.progress = 60
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // After 5 s of looper time the bar has moved from 60 to 64 or 65, depending on where the
        // periodic updates land.
        assertTrue(seek.progress in 64..65)
        // The clock shows mm:ss, so progress 64 gives "01:04"; the expected text is built from the
        // actual progress and only holds while that stays below 70.
        assertEquals("01:0" + (seek.progress - 60), time.text.toString())

        val button = music.findViewById<View>(R.id.imgStartStopButton)
        button.performClick()
        // One click stops playback and clears the button's selected state; the next click restores
        // both, so selection mirrors isPlaying.
        assertFalse(music.mediaPlayer.isPlaying || button.isSelected)
        button.performClick()
        assertTrue(music.mediaPlayer.isPlaying && button.isSelected)

        // Opens the popup menu, then clicks the given row inside the latest PopupWindow the shadow
        // application recorded.
        fun menu(item: Int) {
            music.findViewById<View>(R.id.imgOpenMenu).performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        }
        menu(R.id.llShare)
        // Sharing goes through a chooser, and the real send intent is the chooser's EXTRA_INTENT.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("audio/*", shared.type)
        // The stream URI uses the package's fileprovider authority and the tiktok_videos path,
        // with the file name passed through Uri.encode, so its spaces become %20.
        assertEquals("content://${app.packageName}.fileprovider/tiktok_videos/${Uri.encode(sound.name)}",
            shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())

        fun delete(answer: Int) {
            menu(R.id.llDelete)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(answer).performClick()
            Host.idle()
        }
        // Cancelling the confirmation keeps the file. Only the positive button deletes it, shows
        // the toast and finishes the activity.
        delete(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(sound.exists())
        delete(DialogInterface.BUTTON_POSITIVE)
        assertFalse(sound.exists())
        assertEquals("Music deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(music.isFinishing)
    }

    @Test
    fun eachResumeReleasesTheEarlierPlayerAndLeavingReleasesTheLast() {
        Host.createProviders()
        val sound = File(app.filesDir, "Kitchen Beat_.mp3").apply { writeText("mp3") }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.absolutePath), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val controller = Robolectric.buildActivity(MusicDetailActivity::class.java,
            Intent(app, MusicDetailActivity::class.java).putExtra("FileUrl", sound.absolutePath)).setup()
        val first = controller.get().mediaPlayer
        // A pause/resume cycle must release the first player (END state) and put a new, playing
        // instance in the field.
        controller.pause().resume()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        val second = controller.get().mediaPlayer
        assertTrue(second.isPlaying)
        // Leaving the screen releases the player created by the last resume as well.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).state)
    }

    @Test
    fun withoutAFileShowsTheNoDataViewAndPremiumHidesTheBanner() {
        Host.createProviders()
        // Premium is stored before the activity opens, so creation already sees it and the banner
        // must stay hidden.
        SharedPrefManager(app).setPremium(true)
        val music = open(null)
        // With no path, the no-data view replaces the player view and the menu button is hidden
        // too.
        assertTrue(music.findViewById<View>(R.id.llItemNoData).isShown)
        assertFalse(music.findViewById<View>(R.id.rvPlayView).isShown)
        assertFalse(music.findViewById<View>(R.id.imgOpenMenu).isShown)
        assertFalse(music.findViewById<View>(R.id.adViewMusicDetail_320_50).isShown)
    }
}
