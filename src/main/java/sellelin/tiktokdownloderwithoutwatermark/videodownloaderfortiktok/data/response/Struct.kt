/*
 * Item details reached through itemInfo.itemStruct: description, id and creation time as strings,
 * plus nested author, music and video objects, all nullable.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Struct(
    @SerializedName("desc") var desc: String?,
    @SerializedName("aweme_id") var aweme_id: String?,
    @SerializedName("createTime") var createTime: String?,
    @SerializedName("author") var author: StructAuthor?,
    @SerializedName("music") var music: StructMusic?,
    @SerializedName("video") var video: StructVideo?,
)
