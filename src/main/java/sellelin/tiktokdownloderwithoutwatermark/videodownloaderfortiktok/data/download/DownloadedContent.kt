/*
 * Pairs a url with a name, and neither field accepts null.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download

data class DownloadedContent(
    var url:String,
    var name:String
)
