// Stand-in for the AdMost ads SDK, which no registry serves: the SDK entry point. Init checks the
// configuration and reports back on the main thread; ads asked for before init completes wait for it.
package admost.sdk.base

import admost.sdk.listener.AdMostInitListener
import android.os.Handler
import android.os.Looper

class AdMost private constructor() {
    var isInitCompleted: Boolean = false
        private set
    var configuration: AdMostConfiguration? = null
        private set
    private var initPending = false
    private val waiting = mutableListOf<(Boolean) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(configuration: AdMostConfiguration, listener: AdMostInitListener?) {
        this.configuration = configuration
        initPending = true
        mainHandler.post {
            val ok = configuration.appId.isNotBlank()
            isInitCompleted = isInitCompleted || ok
            initPending = false
            if (ok) listener?.onInitCompleted() else listener?.onInitFailed(STATUS_NO_APP_ID)
            val ready = waiting.toList()
            waiting.clear()
            ready.forEach { it(isInitCompleted) }
        }
    }

    /** Runs [action] on the main thread once init has an outcome (true = completed). */
    internal fun whenInitialized(action: (Boolean) -> Unit) {
        if (isInitCompleted || !initPending) mainHandler.post { action(isInitCompleted) } else waiting.add(action)
    }

    companion object {
        private const val STATUS_NO_APP_ID = 1
        private val instance = AdMost()

        @JvmStatic
        fun getInstance(): AdMost = instance
    }
}
