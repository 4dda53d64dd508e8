/*
 * Shows user entries as RecyclerView rows, each with a cover image, a title and a line joining the
 * subtitle with a shortened fan count. onCreateViewHolder inflates a row and onBindViewHolder
 * passes the item at that position to ViewHolder.bindItems, which fills the views and sets a click
 * handler. A tap builds a profile URL from the subtitle and hands it to openUser.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.users

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import crashreporting.CrashReporter
import app.core.loadImageWithOptions
import com.bumptech.glide.Glide
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

/**
 * The adapter keeps the list it is given and reads its size and items on demand, so changes to
 * that list show only after a notify call.
 */
class UsersAdapter(private val usersDTO: ArrayList<UsersDTO>) : RecyclerView.Adapter<UsersAdapter.ViewHolder>() {
    override fun getItemCount() = usersDTO.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Shortens the count by its digit count alone, with no rounding: "12345" gives "12,3B",
         * "123456" gives "123B", "1234567" gives "1,2M", "12345678" gives "12,3M" and "123456789"
         * gives "123,4M"; any other length, the empty string included, comes back unchanged.
         */
        private fun calculatePopularity(fans: String): String {
            val length = fans.length
            return when (length) {
                5 -> {
                    fans.substring(0, 2) + "," + fans.substring(
                        2,
                        3
                    ) + "B"
                }
                6 -> {
                    fans.substring(0, 3) + "B"
                }

                7 -> {
                    fans.substring(0, 1) + "," + fans.substring(
                        1,
                        2
                    ) + "M"
                } // Popularity is in millions.
                8 -> {
                    fans.substring(0, 2) + "," + fans.substring(
                        2,
                        3
                    ) + "M"
                } // Popularity is in tens of millions.
                9 -> {
                    fans.substring(0, 3) + "," + fans.substring(
                        3,
                        4
                    ) + "M"
                } // Popularity is in hundreds of millions.

                else -> fans
            }
        }

        private fun openUser(context: Context, packageId: String) {
            // The URL is first tried as a package name; getLaunchIntentForPackage returns null
            // when no installed package has that name, so the else branch opens it as a link
            // instead.
            val launchIntent = context.packageManager?.getLaunchIntentForPackage(packageId)
            if (launchIntent != null) {
                context.startActivity(launchIntent)
            } else {
                // A failure to start the view intent, such as no app that handles the link, is
                // recorded rather than thrown.
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(packageId)))
                } catch (e: Exception) {
                    CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                }
            }
        }

        fun bindItems(item: UsersDTO) {
            val rootUsers: LinearLayoutCompat = itemView.findViewById(R.id.rootUsers)
            val imgUserProfile: AppCompatImageView = itemView.findViewById(R.id.imgUserProfile)
            val tvUserFullName: AppCompatTextView = itemView.findViewById(R.id.tvUserFullName)
            val tvUserName: AppCompatTextView = itemView.findViewById(R.id.tvUserName)

            // Both text parts start empty, so a null subTitle or fans leaves an empty part rather
            // than the text "null".
            var userName = ""
            val userProfile = item.cover
            // A null cover or title clears its view, so a recycled row keeps nothing of its
            // earlier item.
            userProfile?.let {
                imgUserProfile.loadImageWithOptions(
                    userProfile
                )
            } ?: Glide.with(imgUserProfile).clear(imgUserProfile)

            tvUserFullName.text = item.title

            item.subTitle?.let {
                userName = it
            }

            var fansCount = ""
            item.fans?.let {
                fansCount = calculatePopularity(it)
            }

            // For subTitle "abc" and fans "1234567" the line reads "abc, 1,2M " followed by the
            // popularity string.
            tvUserName.text = userName + ", " + fansCount + " " + itemView.context.getString(R.string.popularity)

            rootUsers.setOnClickListener {
                // The profile link is built from subTitle, not from item.link. The lambda reads
                // userName when clicked, after all assignments are done.
                openUser(itemView.context, "https://www.tiktok.com/$userName")
            }

        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = usersDTO[position]
        holder.bindItems(item)
    }

    /**
     * Inflated with attachToRoot false because the RecyclerView attaches the row itself; parent is
     * still passed so the row's layout parameters are resolved.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_users, parent, false)
        return ViewHolder(v)
    }
}
