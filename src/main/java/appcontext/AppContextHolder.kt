package appcontext

import android.content.Context

/**
 * The application context for code that has no context of its own. App.onCreate sets it first.
 */
object AppContextHolder {
    lateinit var appContext: Context
}
