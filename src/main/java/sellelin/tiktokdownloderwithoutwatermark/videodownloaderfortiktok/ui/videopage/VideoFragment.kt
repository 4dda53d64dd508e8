/*
 * Lists downloaded videos from the activity-scoped AppViewModel and switches between the list and
 * a no-data view. onResume asks the view model to load file data. The observer set up in binds
 * redraws the screen whenever getVideoData emits.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.videopage

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import app.core.hide
import app.core.show

import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.AppViewModel
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

class VideoFragment : BaseFragment() {

    private val viewModel: AppViewModel by activityViewModels()

    override val layoutResId: Int = R.layout.fragment_file

    override fun binds() {
        viewModel.getVideoData.observe(viewLifecycleOwner) { videoList ->
            when {
                // A null or empty emission hides the list and shows the no-data view.
                videoList.isNullOrEmpty() -> {
                    requireView().findViewById<RecyclerView>(R.id.rvDownloadVideos).hide()
                    requireView().findViewById<LinearLayoutCompat>(R.id.llItemNoData).show()
                }
                else -> {
                    requireView().findViewById<RecyclerView>(R.id.rvDownloadVideos).show()
                    requireView().findViewById<LinearLayoutCompat>(R.id.llItemNoData).hide()
                    // Every non-empty emission builds a new adapter over the list and attaches it,
                    // replacing the previous adapter.
                    VideoDownloadedAdapter(videoList).apply {
                        notifyDataSetChanged()
                        requireView().findViewById<RecyclerView>(R.id.rvDownloadVideos).adapter = this
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data is requested again whenever the user returns, for
        // example from the detail screen after a delete.
        viewModel.loadFileData(false)
    }

}
