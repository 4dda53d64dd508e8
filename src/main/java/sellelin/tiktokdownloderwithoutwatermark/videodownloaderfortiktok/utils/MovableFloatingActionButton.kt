/*
 * Each touch gesture becomes either a drag or a click. The down event records where the finger
 * landed and the offset to the button's corner. Each move event places the button at the finger
 * position plus that offset, clamped to the parent. The up event compares the finger's total
 * travel with the tolerance. The four fields hold state for one gesture only, and every down event
 * overwrites them.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.abs

/**
 * A floating button the user can drag anywhere inside its parent. A touch that ends within
 * CLICK_DRAG_TOLERANCE pixels of where it started counts as a tap and performs the click.
 */
class MovableFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FloatingActionButton(context, attrs), View.OnTouchListener {

    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * The offset from the finger to the button's top-left corner keeps the button from jumping
     * under the finger. For example, a button at x=100 touched at rawX=130 gives dX=-30, so a move
     * to rawX=200 places the button at 170.
     */
    private var dX = 0f
    private var dY = 0f

    init {
        setOnTouchListener(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                dX = view.x - downRawX
                dY = view.y - downRawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The cast requires the parent to be a View. Raw coordinates are screen-based
                // while x and y are relative to the parent; the offset taken at the down event
                // keeps the two consistent during the move.
                val parent = view.parent as View
                // Keeps the whole button inside the parent.
                view.x = (event.rawX + dX).coerceIn(0f, (parent.width - view.width).toFloat().coerceAtLeast(0f))
                // If the button is larger than the parent, the upper bound would be negative and
                // coerceIn would throw. Flooring the bound at 0 pins the button to the parent's
                // top or left edge instead.
                view.y = (event.rawY + dY).coerceIn(0f, (parent.height - view.height).toFloat().coerceAtLeast(0f))
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Both axes must move less than 10 px, so a 9 px drift still clicks and a 10 px
                // drift does not. Travel is measured only from the down point, so a drag that ends
                // back where it started also counts as a click.
                if (abs(event.rawX - downRawX) < CLICK_DRAG_TOLERANCE &&
                    abs(event.rawY - downRawY) < CLICK_DRAG_TOLERANCE
                ) {
                    return performClick()
                }
                // Consuming the up event of a real drag keeps a click from firing.
                return true
            }
        }
        // Any other action, such as a cancel, is left unconsumed.
        return false
    }

    companion object {
        private const val CLICK_DRAG_TOLERANCE = 10f
    }
}
