package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.Aweme

/**
 * The JSON key "aweme_list" holds a list; null when absent.
 */
@Keep
data class ApiResponseV1(
    @SerializedName("aweme_list") var aweme_list: List<Aweme>?
)
