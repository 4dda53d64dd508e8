package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.hashtags

/**
 * One tag card of the discover feed as the home hashtags row shows it.
 */
data class Hashtags(
    var type: Int,
    var title: String?,
    var subTitle: String?
)
