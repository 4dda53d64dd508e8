/*
 * Plays a downloaded audio file whose path arrives in the "FileUrl" intent extra, and offers share
 * and delete from a popup menu. onCreate reads the extra and wires the clicks and the seek bar.
 * onResume builds and starts the player and a once-per-second main-thread tick. onPause,
 * onBackPressed and onDestroy pause the player and drop any pending ticks. The url field is shared
 * by the popup actions and the player setup, and an empty url swaps the player view for a no-data
 * view.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.musicpage

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import appcontext.AppContextHolder
import crashreporting.CrashReporter
import app.core.hide
import app.core.show
import app.core.showLongToast
import com.airbnb.lottie.LottieAnimationView
import java.io.File
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.AppViewModel
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity

class MusicDetailActivity : BaseActivity(layoutRes = R.layout.activity_music_detail) {
    private val viewModel by viewModels<AppViewModel>()
    lateinit var mainHandler: Handler
    lateinit var mediaPlayer: MediaPlayer
    /**
     * Path of the audio file on disk; it stays empty when the intent has no FileUrl extra.
     */
    private var url: String = ""

    private fun clicks() {
        findViewById<AppCompatImageView>(R.id.imgItemBack).setOnClickListener {
            onBackPressed()
        }
        // Each tap inflates a fresh popup, so its share and delete actions read url at click time.
        findViewById<AppCompatImageView>(R.id.imgOpenMenu).setOnClickListener {
            val inflater: LayoutInflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView: View = inflater.inflate(R.layout.layout_download_menus, null)
            val llShare = popupView.findViewById<LinearLayoutCompat>(R.id.llShare)
            val llDelete = popupView.findViewById<LinearLayoutCompat>(R.id.llDelete)
            llShare.setOnClickListener {
                share(url)
            }
            llDelete.setOnClickListener {
                delete(url)
            }
            val width = LinearLayout.LayoutParams.WRAP_CONTENT
            val height = LinearLayout.LayoutParams.WRAP_CONTENT
            val popupWindow = PopupWindow(popupView, width, height)
            // Setting a background together with isOutsideTouchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(BitmapDrawable())
            popupWindow.isOutsideTouchable = true
            popupWindow.setOnDismissListener {
            }
            if (!popupWindow.isShowing) {
                popupWindow.showAsDropDown(it)
            }
        }
        // The button's selected state mirrors playback, with selected meaning playing, so a tap
        // pauses or resumes the player and the Lottie animation together.
        findViewById<AppCompatImageView>(R.id.imgStartStopButton).setOnClickListener {
            if (it.isSelected) {
                mediaPlayer.pause()
                it.isSelected = false
                findViewById<LottieAnimationView>(R.id.lotIsPlay).pauseAnimation()
            } else {
                mediaPlayer.start()
                it.isSelected = true
                findViewById<LottieAnimationView>(R.id.lotIsPlay).playAnimation()
            }
        }
    }

    /**
     * Called from onResume, so every resume releases the earlier player and builds a new one from
     * url, started from position zero. Any exception during setup is only recorded to Crashlytics.
     */
    private fun configureMediaPlayerView(url: String) {
        try {
            // Marks the button as playing up front, to match the start() call below.
            findViewById<AppCompatImageView>(R.id.imgStartStopButton).isSelected = true
            // Releasing first keeps each resume from leaving the earlier native player allocated.
            if (::mediaPlayer.isInitialized) mediaPlayer.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setDataSource(url)
            // prepare() is synchronous, so start() and duration are valid right after it returns.
            mediaPlayer.prepare()
            mediaPlayer.start()
            mediaPlayer.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = true
            }
            // The seek bar works in whole seconds: a 95,500 ms track gives a max of 95.
            findViewById<SeekBar>(R.id.seekBarTime).max = mediaPlayer.duration / 1000
            mainHandler = Handler(Looper.getMainLooper())
            // Updates the seek bar and the elapsed time once per second
            mainHandler.post(object : Runnable {
                override fun run() {
                    findViewById<SeekBar>(R.id.seekBarTime).progress = mediaPlayer.currentPosition / 1000
                    // Example: a currentPosition of 125,000 ms gives 125 s, so minutes is 125 %
                    // 3600 / 60 = 2 and seconds is 125 % 60 = 5, shown as 02:05; the % 3600 drops
                    // whole hours.
                    val minutes = mediaPlayer.currentPosition / 1000 % 3600 / 60
                    val seconds = mediaPlayer.currentPosition / 1000 % 60
                    findViewById<AppCompatTextView>(R.id.tvTime).text = String.format("%02d:%02d", minutes, seconds)
                    // The runnable reposts itself, so the tick continues until
                    // removeCallbacksAndMessages runs in onPause, onBackPressed or onDestroy.
                    mainHandler.postDelayed(this, 1000)
                }
            })
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
        }
    }

    /**
     * The path is treated as a file on disk, and a missing file shows no dialog. Only a successful
     * delete shows the toast, removes the record through the view model and closes the screen.
     */
    private fun delete(url: String) {
        val file = File(url)
        if (file.exists()) {
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle(getString(R.string.delete))
            dialog.setMessage(getString(R.string.delete_question))
            dialog.setPositiveButton(R.string.yes) { dialog, _ ->
                val isDeleted: Boolean = file.delete()
                if (isDeleted) {
                    val message = getString(R.string.music_deleted)
                    showLongToast(message = message)
                    viewModel.deleteFileData(url)
                    dialog.dismiss()
                    onBackPressed()
                }
            }
            dialog.setNegativeButton(R.string.no) { dialog, _ ->
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * With no FileUrl extra, url stays empty and the player and menu are hidden in favour of the
     * no-data view.
     */
    private fun handleIntent() {
        intent?.let {
            it.getStringExtra("FileUrl")?.let {
                url = it
            }
        }
        if (url.isEmpty()) {
            findViewById<RelativeLayout>(R.id.rvPlayView).hide()
            findViewById<AppCompatImageView>(R.id.imgOpenMenu).hide()
            findViewById<LinearLayoutCompat>(R.id.llItemNoData).show()
        }
    }

    /**
     * Wraps the file in a content URI under the "<package>.fileprovider" authority so the
     * receiving app can read it. A failure to start the chooser is only recorded.
     */
    private fun share(url: String) {
        val file = File(url)
        val outputFileUri: Uri = FileProvider.getUriForFile(
            applicationContext, "$packageName.fileprovider", file
        )
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "audio/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri)
        try {
            startActivity(
                Intent.createChooser(
                    shareIntent, "Share"
                )
            )
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
        }
    }

    /**
     * Pauses playback and cancels the tick before leaving, so no further view updates are posted.
     */
    override fun onBackPressed() {
        mediaPlayer.pause()
        if (::mainHandler.isInitialized) {
            mainHandler.removeCallbacksAndMessages(null)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
        clicks()
        findViewById<SeekBar>(R.id.seekBarTime).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            // Seeking applies only while playing, and progress is converted from seconds back to
            // milliseconds. While paused, the next tick moves the bar back to the player's
            // position.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.seekTo(seekBar.progress * 1000)
                    val minutes = mediaPlayer.currentPosition / 1000 % 3600 / 60
                    val seconds = mediaPlayer.currentPosition / 1000 % 60
                    findViewById<AppCompatTextView>(R.id.tvTime).text = String.format("%02d:%02d", minutes, seconds)
                }
            }
        })
    }

    /**
     * Ticks are cancelled before release, so no tick reads a released player.
     */
    override fun onDestroy() {
        mediaPlayer.pause()
        if (::mainHandler.isInitialized) {
            mainHandler.removeCallbacksAndMessages(null)
        }
        mediaPlayer.release()
        super.onDestroy()
    }

    /**
     * Only pauses here. onResume rebuilds the player from scratch, so playback starts again from
     * zero after returning.
     */
    override fun onPause() {
        mediaPlayer.pause()
        if (::mainHandler.isInitialized) {
            mainHandler.removeCallbacksAndMessages(null)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        configureMediaPlayerView(url)
        // Premium users get the ad container hidden; the null check covers layouts that lack it.
        if (sharedPrefManager.isPremium()) {
            if (findViewById<FrameLayout>(R.id.adViewMusicDetail_320_50) != null) {
                findViewById<FrameLayout>(R.id.adViewMusicDetail_320_50).hide()
            }
        }
    }
}
