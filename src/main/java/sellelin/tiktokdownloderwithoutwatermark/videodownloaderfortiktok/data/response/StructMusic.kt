/*
 * Music object inside Struct, with the track "title" and its "play_url", both nullable strings.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StructMusic(
    @SerializedName("title") var title: String?,
    @SerializedName("play_url") var play_url: String?
)
