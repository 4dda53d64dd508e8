package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import appcontext.AppContextHolder
import crashreporting.CrashReporter

class FeedApiRequest(
    private val fragment: HomeFragment,
    private val videoId: String,
    private val headers: Map<String, String>,
) {
    /**
     * Any exception is logged and turned into null, so null is the only failure signal callers
     * get.
     */
    operator fun invoke(): String? {
        return try {
            // videoId is appended to the query as given, so it must already be URL-safe.
            val response: m7.g_2 =
                j7.c_2.a(fragment.requestApiUrl + "/aweme/v1/feed/?aweme_id=" + videoId)
                    .d("Mozilla")
                    .a(true)
                    .b(headers)
                    .get()
            response.z0().x0()
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.context).logException(e)
            null
        }
    }
}
