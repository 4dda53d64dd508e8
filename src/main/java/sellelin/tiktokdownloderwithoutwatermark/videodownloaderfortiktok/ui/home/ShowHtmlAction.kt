/*
 * Passes the given HTML to the fragment's webViewJsParseVideoIdForHtml when invoked.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

class ShowHtmlAction(
    private val fragment: HomeFragment,
    private val html: String,
) {
    operator fun invoke() {
        fragment.webViewJsParseVideoIdForHtml(html)
    }
}
