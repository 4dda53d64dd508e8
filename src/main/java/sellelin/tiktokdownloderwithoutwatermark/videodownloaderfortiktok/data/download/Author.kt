/*
 * Holds a post author's display name and avatar links, as Gson reads them from JSON.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download

import com.google.gson.annotations.SerializedName

data class Author(
    @SerializedName("nickname")
    var nickname: String?,
    @SerializedName("avatar_300x300")
    var avatar_300x300: UrlList?
)
