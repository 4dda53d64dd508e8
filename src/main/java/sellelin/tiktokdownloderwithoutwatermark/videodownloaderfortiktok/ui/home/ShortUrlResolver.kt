/*
 * Fetches and parses the page at the given URL with Jsoup; any failure returns null and is not
 * reported.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class ShortUrlResolver(
    private val url: String,
) {
    operator fun invoke(): Document? {
        return try {
            Jsoup.connect(url)
                .get()
        } catch (e: Exception) {
            null
        }
    }
}
