/*
 * Holds one user entry, with fields bound to JSON keys through Gson's SerializedName, and makes it
 * Parcelable so lists of entries can go into a Bundle. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, since a Parcel is read back position by position.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.users

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UsersDTO(
    @SerializedName("type")
    var type: Int,
    @SerializedName("cover")
    var cover: String?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("subTitle")
    var subTitle: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("link")
    var link: String?,
    @SerializedName("verified")
    var verified: Boolean?,
    @SerializedName("fans")
    var fans: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(cover)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(description)
        parcel.writeString(link)
        // A presence flag, followed by the value when present.
        val verified = verified
        if (verified == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (verified) 1 else 0)
        }
        parcel.writeString(fans)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UsersDTO> {
        override fun createFromParcel(parcel: Parcel): UsersDTO = UsersDTO(parcel)
        override fun newArray(size: Int): Array<UsersDTO?> = arrayOfNulls(size)
    }
}
