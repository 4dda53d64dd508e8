/*
 * Binds trend hashtags to RecyclerView rows and turns a tap on a row into opening that hashtag's
 * discover page. The adapter only hands each HashtagsDTO, by position, to ViewHolder.bindItems.
 * bindItems fills the name and views texts and sets the row's click listener. A click builds a
 * link from the title and passes it to openHashtag, which first tries a launch intent and
 * otherwise a VIEW intent. If neither can start, the failure is recorded with CrashReporter.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.hashtag

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import crashreporting.CrashReporter
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

/**
 * Keeps the list it is given and indexes it directly, so its size and order decide the rows shown.
 */
class TrendHashtagAdapter(private val hashtagsDTO: ArrayList<HashtagsDTO>) :
    RecyclerView.Adapter<TrendHashtagAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return hashtagsDTO.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemModel = hashtagsDTO[position]
        holder.bindItems(itemModel)
    }

    /**
     * The second argument is the view type that RecyclerView passes, not a position; every row
     * inflates the same layout whatever its value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_trend_hashtags, parent, false)
        return ViewHolder(v)
    }

    /**
     * The internal constructor lets only code in this module create holders; onCreateViewHolder is
     * the place that does.
     */
    class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindItems(itemModel: HashtagsDTO) {
            // The views are looked up again on every bind, because the holder keeps no references
            // to them.
            val rootTrendHashtag: RelativeLayout = itemView.findViewById(R.id.rootTrendHashtag)
            val tvHashtagsName: AppCompatTextView = itemView.findViewById(R.id.tvHashtagsName)
            val tvViews: AppCompatTextView = itemView.findViewById(R.id.tvViews)
            // A null title or subTitle empties its view, so a recycled row keeps no earlier text.
            tvHashtagsName.text = itemModel.title
            tvViews.text = itemModel.subTitle
            rootTrendHashtag.setOnClickListener {
                openHashtag(
                    itemView.context,
                    "https://www.tiktok.com/discover/" + itemModel.title.orEmpty().replace("#", "")
                )
            }
        }

        // Starts a launchable package matching the target if there is one, otherwise opens it as a VIEW intent
        private fun openHashtag(context: Context, link: String) {
            // getLaunchIntentForPackage looks the whole string up as a package name; the null-safe
            // call leaves launchIntent null when packageManager is null.
            val launchIntent: Intent? = context.packageManager?.getLaunchIntentForPackage(link)
            if (launchIntent != null) {
                context.startActivity(launchIntent)
            } else {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (e: Exception) {
                    // Nothing can open the link: the exception is recorded.
                    CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                }
            }
        }
    }
}
