package app.core

import android.app.Activity

class ScreenUtils(private val activity: Activity) {
    /**
     * The height of the display in pixels.
     */
    fun screenHeight(): Int = activity.resources.displayMetrics.heightPixels
}
