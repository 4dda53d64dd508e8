/*
 * Loads a fixed web page into a WebView with JavaScript and DOM storage turned on, and keeps a
 * loading spinner until the page is done. onCreate sets up the WebView and installs a client whose
 * onPageFinished swaps the spinner for the WebView. The load is posted to the view's message
 * queue, so it runs after onCreate returns.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.privacypolicy

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import appcontext.AppContextHolder
import app.core.hide
import app.core.show
import crashreporting.CrashReporter
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity

class PrivacyPolicyActivity : BaseActivity(R.layout.activity_privacy_policy) {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView=findViewById<WebView>(R.id.webViewPrivacyPolicy)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                try {
                    // The swap happens only when progress reads 100 at that moment; any exception
                    // thrown here goes to CrashReporter and is not rethrown.
                    if (findViewById<WebView>(R.id.webViewPrivacyPolicy)!=null && findViewById<WebView>(R.id.webViewPrivacyPolicy).progress == 100) {
                        findViewById<WebView>(R.id.webViewPrivacyPolicy).show()
                        findViewById<ProgressBar>(R.id.loadingProgress).hide()
                    }
                } catch (e: Exception) {
                    CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                }
            }
        }
        webView.settings.domStorageEnabled = true
        // Audio or video on the page starts only after the user taps it.
        webView.settings.mediaPlaybackRequiresUserGesture = true
        webView.post {
            webView.loadUrl("https://developer.example/privacy-policy.html")
        }
    }
    /**
     * onPause and onResume are passed on to the WebView so its own work pauses and resumes with
     * the activity.
     */
    override fun onPause() {
        super.onPause()
        if (findViewById<WebView>(R.id.webViewPrivacyPolicy)!=null) {
            findViewById<WebView>(R.id.webViewPrivacyPolicy).onPause()
        }
    }
    override fun onResume() {
        super.onResume()
        if (findViewById<WebView>(R.id.webViewPrivacyPolicy)!=null) {
            findViewById<WebView>(R.id.webViewPrivacyPolicy).onResume()
        }
    }
}
