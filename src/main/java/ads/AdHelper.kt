package ads

import admost.sdk.AdMostInterstitial
import admost.sdk.base.AdMost
import admost.sdk.base.AdMostConfiguration
import admost.sdk.listener.AdMostAdListener
import admost.sdk.listener.AdMostInitListener
import android.app.Activity
import callbacks.AppAdDismissListener
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

/**
 * The splash's app-open ad. Its end (closed, or failed to load) reaches the splash as one
 * appAdDismiss() call.
 */
object AdHelper {
    private const val APP_OPEN_ZONE = "app_open:splash"

    /**
     * Premium users and a due walkthrough get no ad: the splash moves on from its own AdMost init
     * callback then. Otherwise the ad is loaded once AdMost init has completed. A failed init calls
     * nothing here, because the splash moves on from its own onInitFailed.
     */
    fun <T> setup(splash: T, sharedPrefManager: SharedPrefManager) where T : Activity, T : AppAdDismissListener {
        if (sharedPrefManager.isPremium() || sharedPrefManager.isFirstTime()) return
        if (AdMost.getInstance().isInitCompleted) {
            showAppOpenAd(splash)
        } else {
            val config = AdMostConfiguration.Builder(splash, splash.getString(R.string.admost_app_id))
                .showUIWarningsForDebuggableBuild(false)
                .build()
            AdMost.getInstance().init(config, object : AdMostInitListener {
                override fun onInitCompleted() {
                    showAppOpenAd(splash)
                }

                override fun onInitFailed(statusCode: Int) {
                }
            })
        }
    }

    private fun <T> showAppOpenAd(splash: T) where T : Activity, T : AppAdDismissListener {
        lateinit var appOpenAd: AdMostInterstitial
        appOpenAd = AdMostInterstitial(splash, APP_OPEN_ZONE, object : AdMostAdListener {
            private var dismissed = false

            override fun onReady(network: String, ecpm: Int) {
                appOpenAd.show()
            }

            override fun onFail(errorCode: Int) {
                dismiss()
            }

            override fun onDismiss(message: String) {
                dismiss()
            }

            override fun onShown(network: String) {
            }

            override fun onClicked(network: String) {
            }

            // A fail after a dismiss, or a second dismiss, must not move the splash on twice.
            private fun dismiss() {
                if (!dismissed) {
                    dismissed = true
                    splash.appAdDismiss()
                }
            }
        })
        appOpenAd.refreshAd(false)
    }
}
