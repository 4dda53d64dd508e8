/*
 * Wraps the JSON url_list array, which Author, Music and Video all reuse.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download

import com.google.gson.annotations.SerializedName

data class UrlList(
    @SerializedName("url_list")
    var url_list: List<String>?
)
