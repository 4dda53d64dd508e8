// Stand-in for the AdMost ads SDK, which no registry serves: callbacks of a full-screen ad
// (interstitial, rewarded, app open).
package admost.sdk.listener

interface AdMostAdListener {
    fun onReady(network: String, ecpm: Int)
    fun onFail(errorCode: Int)
    fun onDismiss(message: String)
    fun onShown(network: String)
    fun onClicked(network: String)
}
