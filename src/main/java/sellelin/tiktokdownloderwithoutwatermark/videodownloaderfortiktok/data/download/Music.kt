/*
 * Gson model for a post's audio: its title, the owner's nickname and a UrlList of play links.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download

import com.google.gson.annotations.SerializedName

data class Music(
    @SerializedName("title")
    var title: String?,
    @SerializedName("owner_nickname")
    var owner_nickname: String?,
    @SerializedName("play_url")
    var play_url: UrlList?
)
