package crashreporting

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The one way the app reports caught exceptions: each one is handed on to Firebase Crashlytics.
 */
class CrashReporter private constructor() {

    fun recordException(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    companion object {
        @Volatile
        private var instance: CrashReporter? = null

        // The context is the callers' form; Crashlytics needs none of its own.
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): CrashReporter =
            instance ?: synchronized(this) {
                instance ?: CrashReporter().also { instance = it }
            }
    }
}
