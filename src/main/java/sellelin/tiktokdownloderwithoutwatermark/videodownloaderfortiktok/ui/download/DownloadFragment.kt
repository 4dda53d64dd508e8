/*
 * Shows the download page as two tabs, MP3 and MP4, that swap MusicFragment or VideoFragment into
 * downloadContainer. The tab the user picks is marked as selected. binds() wires the tab clicks,
 * opens the MP4 tab by default and then loads a banner ad. Every tab switch goes through
 * getDownloadList, which keeps the selected state and the shown child fragment matched.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.download

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import ads.AdBannerLoader
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.musicpage.MusicFragment
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.videopage.VideoFragment

class DownloadFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_download

    /**
     * Both tabs go through the same routine. The flag chooses the side: true for MP3, false for
     * MP4.
     */
    private fun clicks() {
        requireView().findViewById<LinearLayoutCompat>(R.id.llMp3).setOnClickListener {
            getDownloadList(true)
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llMp4).setOnClickListener {
            getDownloadList(false)
        }
    }

    /**
     * First clears the selected state on all six tab views, then sets it on the three views of the
     * chosen tab, so exactly one tab ends up marked. For example, getDownloadList(true) leaves
     * llMp3, imgMp3Icon and tvMp3Text selected, turns the MP4 views off and shows MusicFragment.
     */
    private fun getDownloadList(isMp3: Boolean) {
        requireView().findViewById<LinearLayoutCompat>(R.id.llMp3).isSelected = false
        requireView().findViewById<AppCompatImageView>(R.id.imgMp3Icon).isSelected = false
        requireView().findViewById<AppCompatTextView>(R.id.tvMp3Text).isSelected = false
        requireView().findViewById<LinearLayoutCompat>(R.id.llMp4).isSelected = false
        requireView().findViewById<AppCompatImageView>(R.id.imgMp4Icon).isSelected = false
        requireView().findViewById<AppCompatTextView>(R.id.tvMp4Text).isSelected = false
        when (isMp3) {
            true -> {
                requireView().findViewById<LinearLayoutCompat>(R.id.llMp3).isSelected = true
                requireView().findViewById<AppCompatImageView>(R.id.imgMp3Icon).isSelected = true
                requireView().findViewById<AppCompatTextView>(R.id.tvMp3Text).isSelected = true
                // A new MusicFragment is built on every call, even when MP3 is already the chosen
                // tab.
                replaceFragment(R.id.downloadContainer, MusicFragment())
            }
            else -> {
                requireView().findViewById<LinearLayoutCompat>(R.id.llMp4).isSelected = true
                requireView().findViewById<AppCompatImageView>(R.id.imgMp4Icon).isSelected = true
                requireView().findViewById<AppCompatTextView>(R.id.tvMp4Text).isSelected = true
                // Likewise, a new VideoFragment replaces the container contents on each MP4
                // selection.
                replaceFragment(R.id.downloadContainer, VideoFragment())
            }
        }
    }

    /**
     * Clicks are wired before the default tab is opened. The page starts on MP4 because of the
     * false argument.
     */
    override fun binds() {
        clicks()
        getDownloadList(false)
        // The banner goes into the 320x50 FrameLayout, under the placement key given as the second
        // argument.
        AdBannerLoader.loadBanner(requireView().findViewById<FrameLayout>(R.id.adViewDownload_320_50), "banner_320x50:download_page")
    }
}
