/*
 * Maps only the "nickname" key of the author object inside Struct; other keys are ignored.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StructAuthor(
    @SerializedName("nickname") var nickname: String?,
)
