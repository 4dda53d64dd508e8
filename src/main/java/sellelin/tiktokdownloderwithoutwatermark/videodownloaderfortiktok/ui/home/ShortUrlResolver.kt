package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import m7.g_2

class ShortUrlResolver(
    private val url: String,
) {
    operator fun invoke(): g_2? {
        return try {
            j7.c_2.a(url)
                .get()
        } catch (e: Exception) {
            // Unlike the other requests, failures are swallowed without logging, and null means
            // failure.
            null
        }
    }
}
