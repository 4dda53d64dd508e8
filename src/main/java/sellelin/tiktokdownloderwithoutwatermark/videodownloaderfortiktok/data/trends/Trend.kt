package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.trends

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The discover feed: body, then exploreList, then cardItem. Gson leaves absent keys null even
 * where the Kotlin type is non-null, so readers of body, exploreList and cardItem catch the
 * resulting exception.
 */
@Keep
data class Trend(
    @SerializedName("body") var body: List<Body>
) {
    @Keep
    data class Body(
        @SerializedName("exploreList") var exploreList: List<ExploreItem>
    )

    @Keep
    data class ExploreItem(
        @SerializedName("cardItem") var cardItem: CardItem
    )

    /**
     * type is compared with CardType values: USER, SOUND or TAG.
     */
    @Keep
    data class CardItem(
        @SerializedName("type") var type: Int,
        @SerializedName("cover") var cover: String?,
        @SerializedName("title") var title: String?,
        @SerializedName("subTitle") var subTitle: String?,
        @SerializedName("description") var description: String?,
        @SerializedName("link") var link: String?,
        @SerializedName("extraInfo") var extraInfo: ExtraInfo?
    )

    @Keep
    data class ExtraInfo(
        @SerializedName("verified") var verified: Boolean?,
        @SerializedName("fans") var fans: String?,
        @SerializedName("musicId") var musicId: String?,
        @SerializedName("playUrl") var playUrl: String?
    )
}
