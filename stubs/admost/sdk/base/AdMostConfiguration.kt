// Stand-in for the AdMost ads SDK, which no registry serves: the init configuration and its builder.
package admost.sdk.base

import android.app.Activity
import android.content.Context

class AdMostConfiguration private constructor(
    val context: Context,
    val appId: String,
    val showUIWarnings: Boolean,
) {
    class Builder(private val activity: Activity, private val appId: String) {
        private var showUIWarnings = true

        fun showUIWarningsForDebuggableBuild(show: Boolean): Builder {
            showUIWarnings = show
            return this
        }

        fun build(): AdMostConfiguration =
            AdMostConfiguration(activity.applicationContext, appId, showUIWarnings)
    }
}
