/*
 * Requests the feed endpoint for one video id under the fragment's requestApiUrl through Jsoup,
 * sending the given headers, and returns the body text of the response. Any exception is reported
 * to CrashReporter and gives a null result, so callers must handle null.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import appcontext.AppContextHolder
import crashreporting.CrashReporter
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class FeedApiRequest(
    private val fragment: HomeFragment,
    private val videoId: String,
    private val headers: Map<String, String>,
) {
    operator fun invoke(): String? {
        return try {
            val response: Document =
                Jsoup.connect(fragment.requestApiUrl + "/aweme/v1/feed/?aweme_id=" + videoId)
                    .userAgent("Mozilla")
                    .ignoreContentType(true)
                    .headers(headers)
                    .get()
            response.body().text()
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            null
        }
    }
}
