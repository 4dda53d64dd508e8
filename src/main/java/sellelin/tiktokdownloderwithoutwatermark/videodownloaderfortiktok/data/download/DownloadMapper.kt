/*
 * A flat, all-nullable bundle of URLs, text and a size for one download, with no Gson annotations.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download

data class DownloadMapper(
    var videoUrl:String?,
    var musicUrl:String?,
    var image:String?,
    var desc:String?,
    var nickname:String?,
    var musicTitle:String?,
    var size: Long?
)
