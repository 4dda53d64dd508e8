/*
 * Outermost Gson model here: the "itemInfo" key decodes into an ItemStruct, null when absent.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiResponseWebView(
    @SerializedName("itemInfo") var itemInfo: ItemStruct?,
)
