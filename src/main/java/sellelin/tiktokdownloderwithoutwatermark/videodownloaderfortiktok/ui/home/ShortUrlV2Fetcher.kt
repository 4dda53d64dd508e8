package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import appcontext.AppContextHolder
import crashreporting.CrashReporter
import java.net.HttpURLConnection
import java.net.URL

class ShortUrlV2Fetcher(
    private val url: String,
) {
    // Connects to the short link and returns the URL the connection ended up at after redirects
    operator fun invoke(): URL? {
        var connection: HttpURLConnection? = null
        try {
            val link = URL(url)
            connection = link.openConnection() as HttpURLConnection
            connection.connect()
            // Reading responseCode forces the request to complete, so url below reflects any
            // followed redirect.
            connection.responseCode
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        // The result is null only when URL parsing or openConnection failed. Later failures still
        // return the connection's url.
        return connection?.url
    }
}
