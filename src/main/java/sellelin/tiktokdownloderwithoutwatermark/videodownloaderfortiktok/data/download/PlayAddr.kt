/*
 * Gson model that pairs a data_size value with a nullable list of URL strings. Both are optional.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download

import com.google.gson.annotations.SerializedName

data class PlayAddr(
    @SerializedName("data_size")
    var data_size: Long?,
    @SerializedName("url_list")
    var url_list: List<String>?
)
