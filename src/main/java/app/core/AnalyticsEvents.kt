/*
 * Holds the string constants passed as parameter keys and sends single key-value pairs to Firebase
 * Analytics. Every call logs under the same event name, appTag, so the constant passed as
 * bundleKey is what tells one event from another.
 */
package app.core

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import appcontext.AppContextHolder

object AnalyticsEvents {
    val appTag = "TikTokApp"
    val premiumViewEvent = "premium_view"
    val rateUsViewEvent = "rateus_view"
    val urlPasteEvent = "url_paste_or_share_deeplink"
    val homeHashtagEvent = "home_fragment_hashtag"
    val contentPreviewEvent = "content_preview"
    val autoDownloadEvent = "auto_download"
    val exitDialogEvent = "exit_dialog"
    val forceUpdateDialogEvent = "force_update_dialog"
    val paywallPageEvent = "paywall_page"

    val downloadPageEvent = "download_page"
    val downloadUrlErrorEvent = "download_url_error"
    val downloadUrlSuccessEvent = "download_url_successfull"
    val downloadMethodErrorEvent = "download_method_error"
    val downloadMethodSuccessEvent = "download_method_successfull"
    val startDownloadEvent = "start_download_method"

    fun logEvent(bundleKey : String , bundleValue: String) {
        // Nothing is logged if the key or the value is empty. The Firebase instance is fetched
        // again on each call from the shared application context.
        if (bundleKey.length > 0 && bundleValue.length > 0) {
            FirebaseAnalytics.getInstance(AppContextHolder.appContext).logEvent(appTag, Bundle().apply {
                putString(bundleKey,bundleValue)
            })
        }
    }
}
