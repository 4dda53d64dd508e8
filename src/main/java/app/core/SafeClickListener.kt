/*
 * Ignores clicks that arrive within delayMillis of the last accepted one; with 650, a second tap
 * 300 ms later is dropped.
 */
package app.core

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    var delayMillis: Int = 650,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastClickTime: Long = 0
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < delayMillis) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
