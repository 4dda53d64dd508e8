/*
 * Holds one trend hashtag, filled from JSON by Gson through the SerializedName keys and passed
 * between screens as a Parcelable. writeToParcel writes type, title and subTitle in that order,
 * and the creator reads them back in the same order, so the two must always change together.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.hashtag

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HashtagsDTO(
    @SerializedName("type") var type: Int,
    @SerializedName("title") var title: String?,
    @SerializedName("subTitle") var subTitle: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HashtagsDTO> = HashtagsDTOCreator()
    }

    class HashtagsDTOCreator : Parcelable.Creator<HashtagsDTO> {
        override fun createFromParcel(parcel: Parcel): HashtagsDTO {
            // Reads in the order writeToParcel writes: the int first, then title, then subTitle.
            return HashtagsDTO(parcel.readInt(), parcel.readString(), parcel.readString())
        }
        override fun newArray(size: Int): Array<HashtagsDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(type)
        out.writeString(title)
        out.writeString(subTitle)
    }
}
