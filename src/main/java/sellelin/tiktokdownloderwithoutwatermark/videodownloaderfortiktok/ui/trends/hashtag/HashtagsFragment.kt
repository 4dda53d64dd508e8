package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.hashtag

import androidx.recyclerview.widget.RecyclerView
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

class HashtagsFragment : BaseFragment() {

    override val layoutResId: Int = 2131558513

    companion object {
        @JvmStatic
        fun newInstance(hashtagsDTO: ArrayList<HashtagsDTO>): HashtagsFragment {
            return HashtagsFragment().apply {
                this.hashtagsDTO = hashtagsDTO
            }
        }
    }

    /**
     * Must be set before binds runs, or the lateinit access throws. Only newInstance sets it.
     */
    lateinit var hashtagsDTO: ArrayList<HashtagsDTO>

    override fun binds() {
        TrendHashtagAdapter(hashtagsDTO).run {
            notifyDataSetChanged()
            // view!! needs binds to run after the fragment's view exists. The adapter is rebuilt
            // from the current list on every call.
            view!!.findViewById<RecyclerView>(R.id.rcyTrendHashtag).adapter = this
        }
    }
}
