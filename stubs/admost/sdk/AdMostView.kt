// Stand-in for the AdMost ads SDK, which no registry serves: a banner. There is no ad network here,
// so a loaded banner is a plain coloured TextView reading "Ad"; it loads once init has completed.
package admost.sdk

import admost.sdk.base.AdMost
import admost.sdk.listener.AdMostViewListener
import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

class AdMostView(activity: Activity, val zoneId: String, private val listener: AdMostViewListener?) {
    private val adView = TextView(activity).apply {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5))
        minHeight = (50 * activity.resources.displayMetrics.density).toInt()
        setOnClickListener { listener?.onClick(NETWORK) }
    }

    fun load() {
        AdMost.getInstance().whenInitialized { ok ->
            if (ok && zoneId.isNotBlank()) listener?.onReady(NETWORK, 0, adView)
            else listener?.onFail(if (ok) ERROR_NO_ZONE else ERROR_NOT_INITIALIZED)
        }
    }

    fun getView(): View = adView

    companion object {
        const val NETWORK = "STAND_IN"
        const val ERROR_NOT_INITIALIZED = 300
        const val ERROR_NO_ZONE = 400
    }
}
