package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import prefs.SharedPrefManager

/**
 * Base for every fragment. It inflates layoutResId and calls binds() once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutResId: Int

    // Built on first use, so it must not be read before the fragment is attached.
    val sharedPrefManager by lazy { SharedPrefManager(requireContext()) }

    abstract fun binds()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binds()
    }

    fun replaceFragment(containerId: Int, fragment: Fragment) {
        childFragmentManager
            .beginTransaction()
            .replace(containerId, fragment)
            .commit()
    }
}
