/*
 * Turns the discover JSON into hashtag entries and shows them in the fragment's hashtag
 * RecyclerView. It parses the text into a Trend and appends every card whose type equals
 * CardType.TAG to the caller's list. It then binds a new HashtagsAdapter with a centred, wrapping
 * flexbox layout, and shows or hides the hashtag container depending on whether the list has
 * entries. It must run on the main thread while the fragment's view exists, because a missing view
 * throws, and any failure is reported to CrashReporter.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import cards.CardType
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import crashreporting.CrashReporter
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.hashtags.Hashtags
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.trends.Trend
import app.core.hide
import app.core.show

class ParseHashtagsAction(
    private val json: String,
    private val hashtags: ArrayList<Hashtags>,
    private val fragment: HomeFragment,
) {
    operator fun invoke() {
        try {
            // The raw text is parsed and written back out as pretty-printed JSON before Gson reads
            // it; malformed JSON throws here and goes to the catch.
            val json: String =
                GsonBuilder().setPrettyPrinting().create()
                    .toJson(JsonParser.parseString(this.json))
            val convert =
                Gson().fromJson(json, Trend::class.java)
            for (bodyItem in convert.body) {
                for (itemListItem in bodyItem.exploreList) {
                    if (itemListItem.cardItem.type == CardType.TAG.value) {
                        // Entries are appended and earlier ones are kept, so calling this twice
                        // with the same list duplicates tags.
                        hashtags.add(
                            Hashtags(
                                itemListItem.cardItem.type,
                                itemListItem.cardItem.title,
                                itemListItem.cardItem.subTitle
                            )
                        )
                    }
                }
            }
            val hashtagsAdapter = HashtagsAdapter(hashtags)
            hashtagsAdapter.notifyDataSetChanged()
            fragment.view!!.findViewById<RecyclerView>(R.id.rcyHashtags).adapter = hashtagsAdapter
            val manager = FlexboxLayoutManager(fragment.requireContext())
            manager.justifyContent = JustifyContent.CENTER
            manager.alignItems = AlignItems.CENTER
            manager.flexDirection = FlexDirection.ROW
            manager.flexWrap = FlexWrap.WRAP
            fragment.view!!.findViewById<RecyclerView>(R.id.rcyHashtags).layoutManager = manager
            // Visibility follows the whole list, including entries added before this call.
            if (hashtags.isNotEmpty()) {
                fragment.view!!.findViewById<LinearLayoutCompat>(R.id.llHashtags).show()
            } else fragment.view!!.findViewById<LinearLayoutCompat>(R.id.llHashtags).hide()
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
        }
    }
}
