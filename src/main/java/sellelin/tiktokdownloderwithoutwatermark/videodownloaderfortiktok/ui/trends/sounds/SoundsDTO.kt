/*
 * Holds one trend sound, filled from JSON by Gson through the SerializedName keys and carried in
 * Parcels. writeToParcel and SoundsDTOCreator must keep the same order: type, then cover, title,
 * subTitle, description and url, then musicId, and last isDownloaded written as an int. musicId is
 * the only string declared non-null.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.sounds

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SoundsDTO(
    @SerializedName("type") var type: Int,
    @SerializedName("cover") var cover: String?,
    @SerializedName("title") var title: String?,
    @SerializedName("subTitle") var subTitle: String?,
    @SerializedName("description") var description: String?,
    @SerializedName("url") var url: String?,
    @SerializedName("musicId") var musicId: String,
    @SerializedName("isDownloaded") var isDownloaded: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SoundsDTO> = SoundsDTOCreator()
    }

    class SoundsDTOCreator : Parcelable.Creator<SoundsDTO> {
        override fun createFromParcel(parcel: Parcel): SoundsDTO {
            return SoundsDTO(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<SoundsDTO?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(type)
        out.writeString(cover)
        out.writeString(title)
        out.writeString(subTitle)
        out.writeString(description)
        out.writeString(url)
        out.writeString(musicId)
        out.writeInt(if (isDownloaded) 1 else 0)
    }
}
