package session

import android.app.Activity
import com.google.firebase.analytics.FirebaseAnalytics
import prefs.SharedPrefManager

object SessionTracker {
    /**
     * Records the launch count that SplashActivity keeps as a user property, so every later event
     * of this session carries it.
     */
    fun track(activity: Activity, sharedPrefManager: SharedPrefManager) {
        FirebaseAnalytics.getInstance(activity)
            .setUserProperty("launch_count", sharedPrefManager.getLaunchCount().toString())
    }
}
