// Stand-in for the AdMost ads SDK, which no registry serves: a full-screen ad (interstitial,
// rewarded or app open, by zone). There is no ad to display, so show() reports shown then dismissed.
package admost.sdk

import admost.sdk.base.AdMost
import admost.sdk.listener.AdMostAdListener
import android.app.Activity
import android.os.Handler
import android.os.Looper

class AdMostInterstitial(activity: Activity, val zoneId: String, private val listener: AdMostAdListener?) {
    var isLoaded: Boolean = false
        private set
    private val mainHandler = Handler(Looper.getMainLooper())

    fun refreshAd(autoShow: Boolean) {
        AdMost.getInstance().whenInitialized { ok ->
            if (ok && zoneId.isNotBlank()) {
                isLoaded = true
                listener?.onReady(AdMostView.NETWORK, 0)
                if (autoShow) show()
            } else {
                listener?.onFail(if (ok) AdMostView.ERROR_NO_ZONE else AdMostView.ERROR_NOT_INITIALIZED)
            }
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        mainHandler.post {
            listener?.onShown(AdMostView.NETWORK)
            listener?.onDismiss("closed")
        }
    }
}
