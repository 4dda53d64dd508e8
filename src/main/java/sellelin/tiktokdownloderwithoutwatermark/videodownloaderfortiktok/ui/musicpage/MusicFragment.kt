/*
 * Shows the downloaded music in a list, or an empty-state layout when there is nothing to show.
 * The fragment observes the music data of the activity-scoped AppViewModel for the lifetime of its
 * view. Each onResume asks the view model to reload the file data, so the list refreshes every
 * time the screen comes back to the foreground.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.musicpage

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.core.hide
import app.core.show
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.AppViewModel
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

class MusicFragment : BaseFragment() {
    private val viewModel: AppViewModel by activityViewModels()

    override val layoutResId: Int = R.layout.fragment_music

    override fun binds() {
        viewModel.getMusicData.observe(viewLifecycleOwner){
            // A null list and an empty list both take the empty-state branch.
            if (it.isNullOrEmpty()){
                requireView().findViewById<RecyclerView>(R.id.rvDownloadMusic).hide()
                requireView().findViewById<LinearLayoutCompat>(R.id.llItemNoData).show()
            }else{
                requireView().findViewById<RecyclerView>(R.id.rvDownloadMusic).show()
                requireView().findViewById<LinearLayoutCompat>(R.id.llItemNoData).hide()
                // A new adapter is built for each emission instead of the old one being updated.
                val adapter = MusicDownloadedAdapter(it)
                adapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rvDownloadMusic).adapter = adapter
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadFileData(true)
    }
}
