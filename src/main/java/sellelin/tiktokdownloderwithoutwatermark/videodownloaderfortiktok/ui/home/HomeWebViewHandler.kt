package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import android.webkit.WebView
import android.webkit.WebViewClient
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

class HomeWebViewHandler(val clearAfterLoad: Boolean, val fragment: HomeFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // A page that finishes after the fragment's view is gone is skipped.
        if (clearAfterLoad && fragment.view?.findViewById<WebView>(R.id.webView) != null) {
            // Hand the loaded page's HTML to the JavaScript interface, then reset the web view
            view?.loadUrl(
                "javascript:window.htmlContent.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');"
            )
            // The HTML hand-off is queued first. Then cache and history are cleared and the view
            // is pointed at the bundled empty page.
            fragment.requireView().findViewById<WebView>(R.id.webView).clearCache(true)
            fragment.requireView().findViewById<WebView>(R.id.webView).clearHistory()
            fragment.tryWebView("file:///android_asset/empty.html", false)
        }
    }
}
