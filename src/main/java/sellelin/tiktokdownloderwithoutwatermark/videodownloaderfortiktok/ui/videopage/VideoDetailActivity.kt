/*
 * Shows one downloaded video file whose path comes in the launching intent, plays it on a loop,
 * and offers share and delete from a popup menu. onCreate reads the path into url and wires the
 * click handlers. onResume then hands url to the player, so the path is set before playback is
 * configured. Playback is paused on back, on pause and on destroy, and share and delete both build
 * a File from the same url field.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.videopage

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams
import android.widget.MediaController
import android.widget.PopupWindow

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider

import app.core.hide
import app.core.show

import java.io.File

import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils.MyVideoView
import app.core.showLongToast
import appcontext.AppContextHolder
import crashreporting.CrashReporter

class VideoDetailActivity : BaseActivity(R.layout.activity_video_detail) {

    /**
     * File path of the video. It stays empty when the intent has no "FileUrl" extra, and then the
     * screen switches to its no-data state.
     */
    private var url = ""

    private fun clicks() {
        findViewById<AppCompatImageView>(R.id.imgItemBack).setOnClickListener {
            onBackPressed()
        }
        // Each tap inflates a fresh menu layout and a new PopupWindow shown below the tapped icon.
        // The share and delete rows act on the current url.
        findViewById<AppCompatImageView>(R.id.imgOpenMenu).setOnClickListener {
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customView = layoutInflater.inflate(R.layout.layout_download_menus, null)
            val llShare = customView.findViewById<LinearLayoutCompat>(R.id.llShare)
            val llDelete = customView.findViewById<LinearLayoutCompat>(R.id.llDelete)
            llShare.setOnClickListener {
                share(url)
            }
            llDelete.setOnClickListener {
                delete(url)
            }
            val mPopupWindow = PopupWindow(
                customView,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // A background is set together with isOutsideTouchable so that a touch outside the
            // popup dismisses it.
            mPopupWindow.setBackgroundDrawable(BitmapDrawable())
            mPopupWindow.isOutsideTouchable = true
            mPopupWindow.setOnDismissListener {
            }
            if (!mPopupWindow.isShowing) {
                mPopupWindow.showAsDropDown(it)
            }
        }
    }

    /**
     * Called from every onResume. It sets the path again, attaches a new MediaController anchored
     * to the player, turns looping on once the media is prepared, and starts playback.
     */
    private fun configureMediaPlayerView(url: String) {
        findViewById<MyVideoView>(R.id.playerView).setVideoPath(url)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(findViewById<MyVideoView>(R.id.playerView))
        findViewById<MyVideoView>(R.id.playerView).setMediaController(mediaController)
        findViewById<MyVideoView>(R.id.playerView).setOnPreparedListener { mp ->
            mp.isLooping = true
        }
        findViewById<MyVideoView>(R.id.playerView).start()
    }

    /**
     * Asks for confirmation before deleting. If the file is not on disk, no dialog appears.
     */
    private fun delete(url: String) {
        val file = File(url)
        if (file.exists()) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(getString(R.string.delete))
            alertDialog.setMessage(getString(R.string.do_you_want_to_delete_this_video))
            alertDialog.setPositiveButton(R.string.ok) { dialog, _ ->
                if (file.delete()) {
                    showLongToast(getString(R.string.video_deleted))
                    dialog.dismiss()
                    onBackPressed()
                }
            }
            alertDialog.setNegativeButton(R.string.no) { dialog, _ ->
                dialog.dismiss()
            }
            alertDialog.show()
        }
    }

    /**
     * Runs from onCreate before onResume, so url is filled in before configureMediaPlayerView uses
     * it.
     */
    private fun handleIntent() {
        intent?.let {
            // This key must match the extra put by VideoDownloadedAdapter.
            it.getStringExtra("FileUrl")?.let { file ->
                url = file
            }
        }
        if (url.isEmpty()) {
            findViewById<MyVideoView>(R.id.playerView).hide()
            findViewById<AppCompatImageView>(R.id.imgOpenMenu).hide()
            findViewById<LinearLayoutCompat>(R.id.llItemNoData).show()
        }
    }

    private fun share(url: String) {
        val file = File(url)
        // The authority is the package name plus ".fileprovider", so it must match the
        // FileProvider declared for this app. The content URI lets the receiving app read the
        // file.
        val fileUri = FileProvider.getUriForFile(this.applicationContext, packageName + ".fileprovider", file)
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "video/*"
            putExtra(Intent.EXTRA_STREAM, fileUri)
        }
        val shareIntent = Intent.createChooser(sendIntent, "Share")
        // If launching the chooser throws, the exception is recorded with CrashReporter and the
        // screen stays open.
        try {
            startActivity(shareIntent)
        } catch (e: Exception){
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
        }
    }

    /**
     * Pauses playback before the default back handling finishes the screen. A successful delete
     * also leaves the screen through here.
     */
    override fun onBackPressed() {
        findViewById<MyVideoView>(R.id.playerView).pause()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
        clicks()
    }

    override fun onDestroy() {
        findViewById<MyVideoView>(R.id.playerView).pause()
        super.onDestroy()
    }

    override fun onPause() {
        findViewById<MyVideoView>(R.id.playerView).pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        configureMediaPlayerView(url)
    }
}
