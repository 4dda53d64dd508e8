package callbacks

/**
 * Told when the app-open ad has closed, so the screen behind it can move on.
 */
interface AppAdDismissListener {
    fun appAdDismiss()
}
