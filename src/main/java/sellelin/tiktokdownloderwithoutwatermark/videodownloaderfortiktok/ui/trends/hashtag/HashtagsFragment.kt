/*
 * Shows a fixed list of trend hashtags in a RecyclerView. newInstance stores the list in the
 * arguments Bundle under the key "hashtagsDTO", and the getter reads it back from there. binds
 * then wraps that list in a TrendHashtagAdapter and attaches it to rcyTrendHashtag.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.hashtag

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

class HashtagsFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_hashtags

    companion object {
        @JvmStatic
        fun newInstance(hashtagsDTO: ArrayList<HashtagsDTO>): HashtagsFragment {
            return HashtagsFragment().apply {
                arguments = Bundle().apply { putParcelableArrayList("hashtagsDTO", hashtagsDTO) }
            }
        }
    }

    /**
     * Kept in the arguments that newInstance sets, so a fragment that the system recreates has it.
     */
    val hashtagsDTO: ArrayList<HashtagsDTO>
        get() = requireArguments().getParcelableArrayList("hashtagsDTO")!!

    /**
     * view!! throws if the fragment has no view yet, so this must run only after the layout has
     * been inflated.
     */
    override fun binds() {
        TrendHashtagAdapter(hashtagsDTO).run {
            notifyDataSetChanged()
            view!!.findViewById<RecyclerView>(R.id.rcyTrendHashtag).adapter = this
        }
    }
}
