package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.core.loadImage
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

/**
 * A single help page showing a title, a description, a step label and an optional image.
 */
class HelpItemFragment : BaseFragment() {

    var title: String = ""
    var desc: String = ""
    var count: String = ""
    var image: Drawable? = null

    companion object {

        @JvmStatic
        fun newInstance(title: String, desc: String, count: String, image: Drawable): HelpItemFragment {
            // Fields are assigned on the new instance before it is attached; binds() copies them
            // into the views.
            val helpFrag = HelpItemFragment()
            helpFrag.title = title
            helpFrag.desc = desc
            helpFrag.count = count
            helpFrag.image = image
            return helpFrag
        }
    }

    override val layoutResId: Int = R.layout.fragment_help_item

    override fun binds() {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        requireView().findViewById<AppCompatTextView>(R.id.tvDesc).text = desc
        requireView().findViewById<AppCompatTextView>(R.id.tvCount).text = count
        // A null image leaves img as laid out. newInstance always supplies one.
        image?.let {
            requireView().findViewById<AppCompatImageView>(R.id.img).loadImage(it)
        }
    }
}
