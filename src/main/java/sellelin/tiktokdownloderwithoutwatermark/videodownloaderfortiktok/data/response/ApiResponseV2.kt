/*
 * Gson wrapper whose single "aweme_detail" object decodes into an Aweme, or null when the key is
 * absent.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.Aweme

@Keep
data class ApiResponseV2(
    @SerializedName("aweme_detail") var aweme_detail: Aweme?
)
