/*
 * Top-level post record that Gson fills from JSON keys. Every field is nullable, so readers must
 * handle missing parts before reaching the video or music URLs.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download

import com.google.gson.annotations.SerializedName

data class Aweme(
    @SerializedName("author")
    var author: Author?,
    @SerializedName("desc")
    var desc: String?,
    @SerializedName("aweme_id")
    var aweme_id: String?,
    @SerializedName("create_time")
    var create_time: Long?,
    @SerializedName("video")
    var video: Video?,
    @SerializedName("music")
    var music: Music?
)
