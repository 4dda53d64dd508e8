/*
 * Gson model for a "urls" JSON array: each element becomes a Urls entry, and the list is null when
 * the key is absent.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.remoteconfig.Urls

@Keep
data class RemoteConfigUrlResponse(
    @SerializedName("urls") var urls: List<Urls>?,
)
