/*
 * Shows hashtag titles in a RecyclerView and, when a row is tapped, logs an analytics event and
 * opens that hashtag's discover page on the TikTok website. The adapter reads items by position
 * from the list it was given and inflates one row layout per holder. Each time a row is bound, the
 * holder sets its title and click handler.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.AnalyticsEvents
import appcontext.AppContextHolder
import crashreporting.CrashReporter
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.hashtags.Hashtags

/**
 * The list is held by reference, so later changes to it appear only after the caller notifies the
 * adapter.
 */
class HashtagsAdapter(private val hashtagList: ArrayList<Hashtags>) :
    RecyclerView.Adapter<HashtagsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return hashtagList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val itemModel = hashtagList[position]
        holder.bindItems(itemModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.items_home_page_hashtags, parent, false)
        return ViewHolder(v)
    }

    // Holds the views of a single hashtag item
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * This runs on every bind, so the views are looked up again and the click listener is
         * replaced each time; a recycled row therefore always opens the hashtag it currently
         * shows.
         */
        fun bindItems(itemModel: Hashtags) {

            val layoutHastAdd = itemView.findViewById<LinearLayoutCompat>(R.id.rootItemHashtag)

            val tvHastTagTitle = itemView.findViewById<AppCompatTextView>(R.id.tvHashtagName)
            tvHastTagTitle.text = itemModel.title

            layoutHastAdd.setOnClickListener {
                AnalyticsEvents.logEvent(AnalyticsEvents.homeHashtagEvent, "open_hashtag_detail")
                // Every '#' is removed from the title, so '#dance' gives a discover path ending in
                // 'dance'; a null title gives the bare discover path.
                openHashtag(
                    itemView.context,
                    "https://www.tiktok.com/discover/" + itemModel.title.orEmpty().replace("#", "")
                )
            }
        }

        private fun openHashtag(context: Context, link: String) {
            val packageManager = context.packageManager
            val launchIntent = packageManager?.getLaunchIntentForPackage(link)
            if (launchIntent != null) {
                context.startActivity(launchIntent)
            } else {
                // startActivity can throw, for example when no app handles the link; the exception
                // is recorded and the tap then does nothing.
                try {
                    val viewIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(link)
                    )
                    context.startActivity(viewIntent)
                } catch (e: java.lang.Exception) {
                    CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                }
            }
        }
    }


}
