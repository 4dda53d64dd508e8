/*
 * Downloads the discover page from the URL held in the fragment's shared preferences, using the
 * calling coroutine's dispatcher. It then hands the text to ParseHashtagsAction on the main
 * thread, and that action fills the shared hashtags list and the view. A response other than 200
 * is skipped without any message, and exceptions are reported to CrashReporter.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import appcontext.AppContextHolder
import crashreporting.CrashReporter
import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.hashtags.Hashtags

class HashtagsLoader(
    private val hashtags: ArrayList<Hashtags>,
    private val fragment: HomeFragment,
) {
    suspend operator fun invoke() {
        try {
            val url = fragment.sharedPrefManager.getDiscoverUrl()
            val urlConnection: HttpURLConnection =
                URL(url).openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36 OPR/82.0.4227.58"
            )
            if (urlConnection.responseCode == 200) {
                val responses: String = urlConnection.inputStream
                    .bufferedReader()
                    .use(BufferedReader::readText)
                // Parsing touches views, so it must run on Dispatchers.Main, while the download
                // stays on whichever dispatcher invoked this.
                withContext(Dispatchers.Main) {
                    ParseHashtagsAction(responses, hashtags, fragment).invoke()
                }
            }
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
        }
    }
}
