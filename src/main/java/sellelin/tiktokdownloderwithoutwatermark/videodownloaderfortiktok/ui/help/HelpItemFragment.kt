package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.core.loadImage
import app.core.resolveThemeDrawable
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

/**
 * A single help page showing a title, a description, a step label and an optional image.
 */
class HelpItemFragment : BaseFragment() {

    // Kept in the arguments, so a page that the system recreates shows the same values. The image
    // is a theme attribute, resolved in the current theme.
    val title: String get() = requireArguments().getString("title", "")
    val desc: String get() = requireArguments().getString("desc", "")
    val count: String get() = requireArguments().getString("count", "")
    val image: Drawable? get() = requireContext().resolveThemeDrawable(requireArguments().getInt("image"))

    companion object {

        @JvmStatic
        fun newInstance(title: String, desc: String, count: String, image: Int): HelpItemFragment {
            // The values go in the arguments before the instance is attached; binds() copies them
            // into the views.
            val helpFrag = HelpItemFragment()
            helpFrag.arguments = Bundle().apply {
                putString("title", title)
                putString("desc", desc)
                putString("count", count)
                putInt("image", image)
            }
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
