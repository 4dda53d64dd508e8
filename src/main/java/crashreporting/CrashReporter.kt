package crashreporting

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The one way the app reports caught exceptions: each one is handed on to Firebase Crashlytics.
 */
class CrashReporter private constructor(private val context: Context) {

    fun recordException(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    companion object {
        @Volatile
        private var instance: CrashReporter? = null

        fun getInstance(context: Context): CrashReporter =
            instance ?: synchronized(this) {
                instance ?: CrashReporter(context).also { instance = it }
            }
    }
}
