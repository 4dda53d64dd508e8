/*
 * Shows a list of user entries in a RecyclerView on this fragment's layout. newInstance stores the
 * list in the arguments Bundle, the usersDTO getter reads it back, and binds hands it to a new
 * UsersAdapter.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.users

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

class UsersFragment : BaseFragment() {

    /**
     * Kept in the arguments that newInstance sets, so a fragment that the system recreates has it.
     */
    val usersDTO: ArrayList<UsersDTO>
        get() = requireArguments().getParcelableArrayList("usersDTO")!!

    override val layoutResId: Int = R.layout.fragment_users

    override fun binds() {
        val adapter = UsersAdapter(usersDTO)
        adapter.notifyDataSetChanged()
        val rcyUsers: RecyclerView = requireView().findViewById(R.id.rcyUsers)
        rcyUsers.adapter = adapter
    }

    companion object {
        @JvmStatic
        fun newInstance(usersDTO: ArrayList<UsersDTO>): UsersFragment =
            UsersFragment().apply {
                // The key must match the one the usersDTO getter reads.
                arguments = Bundle().apply { putParcelableArrayList("usersDTO", usersDTO) }
            }
    }
}
