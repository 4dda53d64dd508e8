/*
 * Gson model for a post's video: a watermark flag, a PlayAddr with size and links, and a cover
 * UrlList.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("has_watermark")
    var has_watermark: Boolean?,
    @SerializedName("play_addr")
    var play_addr: PlayAddr?,
    @SerializedName("cover")
    var cover: UrlList?
)
