/*
 * Gson model for one remote-config entry, a URL string with its isActive flag, kept from
 * shrinking.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.remoteconfig

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Urls(
    @SerializedName("url")
    var url: String,
    @SerializedName("isActive")
    var isActive: Boolean
)
