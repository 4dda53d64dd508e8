// Stand-in for the AdMost ads SDK, which no registry serves: the init outcome callback.
package admost.sdk.listener

interface AdMostInitListener {
    fun onInitCompleted()
    fun onInitFailed(statusCode: Int)
}
