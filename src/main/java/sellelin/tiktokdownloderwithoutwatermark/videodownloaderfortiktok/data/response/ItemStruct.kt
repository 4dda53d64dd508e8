/*
 * Sits under "itemInfo" and holds the "itemStruct" key, decoded into a nullable Struct.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ItemStruct(
    @SerializedName("itemStruct") var itemStruct: Struct?,
)
