// Stand-in for the AdMost ads SDK, which no registry serves: callbacks of a banner.
package admost.sdk.listener

import android.view.View

interface AdMostViewListener {
    fun onReady(network: String, ecpm: Int, adView: View)
    fun onFail(errorCode: Int)
    fun onClick(network: String)
}
