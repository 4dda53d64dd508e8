package ads

import admost.sdk.AdMostInterstitial
import admost.sdk.AdMostView
import admost.sdk.base.AdMost
import admost.sdk.base.AdMostConfiguration
import admost.sdk.listener.AdMostAdListener
import admost.sdk.listener.AdMostInitListener
import admost.sdk.listener.AdMostViewListener
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.core.hide
import app.core.show
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

/**
 * Banners, interstitial and rewarded ads over AdMost. Premium users get none: banner containers
 * are hidden and nothing is loaded or shown.
 */
object AdBannerLoader {
    private const val INTERSTITIAL_ZONE = "interstitial"
    private const val REWARDED_ZONE = "rewarded"

    // The activity most recently created; ads are built with it.
    private var activity: Activity? = null
    private var sharedPrefManager: SharedPrefManager? = null
    private var interstitial: AdMostInterstitial? = null
    private var rewarded: AdMostInterstitial? = null

    fun setup(activity: Activity, sharedPrefManager: SharedPrefManager) {
        this.activity = activity
        this.sharedPrefManager = sharedPrefManager
    }

    private fun isPremium(): Boolean = sharedPrefManager?.isPremium() == true

    /**
     * Loads the full-screen ads. Loads asked for while AdMost is still initializing wait for it.
     */
    fun preload() {
        preloadInterstitial()
        preloadRewarded()
    }

    /**
     * Initializes AdMost if no screen has done it yet, then preloads the full-screen ads.
     */
    fun initialize() {
        val activity = activity ?: return
        if (isPremium() || AdMost.getInstance().isInitCompleted) return
        val config = AdMostConfiguration.Builder(activity, activity.getString(R.string.admost_app_id))
            .showUIWarningsForDebuggableBuild(false)
            .build()
        AdMost.getInstance().init(config, object : AdMostInitListener {
            override fun onInitCompleted() {
                preload()
            }

            override fun onInitFailed(statusCode: Int) {
            }
        })
    }

    fun loadHomeBanner(container: FrameLayout, zone: String) {
        loadBanner(container, zone)
    }

    fun loadExitBanner(container: FrameLayout, zone: String) {
        loadBanner(container, zone)
    }

    /**
     * The loaded ad view replaces the container's content and the container is shown. A failed
     * load or a premium user leaves the container hidden.
     */
    fun loadBanner(container: FrameLayout, zone: String) {
        val activity = activity
        if (isPremium() || activity == null) {
            container.hide()
            return
        }
        AdMostView(activity, zone, object : AdMostViewListener {
            override fun onReady(network: String, ecpm: Int, adView: View) {
                (adView.parent as? ViewGroup)?.removeView(adView)
                container.removeAllViews()
                container.addView(adView)
                container.show()
            }

            override fun onFail(errorCode: Int) {
                container.hide()
            }

            override fun onClick(network: String) {
            }
        }).load()
    }

    fun preloadInterstitial() {
        interstitial = loadFullScreen(INTERSTITIAL_ZONE, interstitial)
    }

    fun preloadRewarded() {
        rewarded = loadFullScreen(REWARDED_ZONE, rewarded)
    }

    /**
     * Shows the preloaded interstitial if it is ready and loads the next one. Nothing waits for it.
     * zone names the caller's placement; the SDK's show() takes no placement tag.
     */
    fun showInterstitial(zone: String) {
        if (isPremium()) return
        val ad = interstitial
        if (ad != null && ad.isLoaded) {
            ad.show()
            interstitial = null
            preloadInterstitial()
        }
    }

    /**
     * Keeps an ad that is already loaded; otherwise builds one for the zone and loads it.
     */
    private fun loadFullScreen(zone: String, current: AdMostInterstitial?): AdMostInterstitial? {
        val activity = activity
        if (isPremium() || activity == null) return current
        if (current != null && current.isLoaded) return current
        val ad = AdMostInterstitial(activity, zone, object : AdMostAdListener {
            override fun onReady(network: String, ecpm: Int) {
            }

            override fun onFail(errorCode: Int) {
            }

            override fun onDismiss(message: String) {
            }

            override fun onShown(network: String) {
            }

            override fun onClicked(network: String) {
            }
        })
        ad.refreshAd(false)
        return ad
    }
}
