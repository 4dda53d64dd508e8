/*
 * Video object inside Struct: "downloadAddr", "cover" and "ratio", each kept as a nullable string,
 * ratio included.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StructVideo(
    @SerializedName("downloadAddr") var downloadAddr: String?,
    @SerializedName("cover") var cover: String?,
    @SerializedName("ratio") var ratio: String?,
)
