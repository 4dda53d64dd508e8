package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.users

import androidx.recyclerview.widget.RecyclerView
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

class UsersFragment : BaseFragment() {

    /**
     * Only newInstance sets this, and it is not saved in the fragment arguments. Reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var usersDTO: ArrayList<UsersDTO>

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
                // The adapter keeps this same list instance, not a copy.
                this.usersDTO = usersDTO
            }
    }
}
