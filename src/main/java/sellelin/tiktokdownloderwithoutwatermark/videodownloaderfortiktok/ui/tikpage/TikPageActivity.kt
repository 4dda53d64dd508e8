/*
 * Shows a page with a back arrow and a menu icon. Tapping the icon inflates a tooltip layout into
 * a popup and shows it just below the tapped view.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.tikpage

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView

import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity

class TikPageActivity : BaseActivity(R.layout.activity_tik_page) {

    private fun showToolTip(v: View) {
        // Each call inflates a new view and builds a new PopupWindow, so repeated taps do not
        // reuse an earlier popup.
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.tooltip_layout, null)

        // create the popup window
        val width = LinearLayout.LayoutParams.WRAP_CONTENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        // WRAP_CONTENT in both directions makes the popup as large as the tooltip layout's own
        // content.
        val popupWindow = PopupWindow(popupView, width, height)
        // Giving the window a background and making outside touches count lets a tap outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true

        popupWindow.setOnDismissListener {

        }
        // show the popup window
        if (!popupWindow.isShowing) popupWindow.showAsDropDown(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back arrow behaves the same as the system Back action.
        findViewById<AppCompatImageView>(R.id.imgBackTikTokPage).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.imgOpenPopupMenu).setOnClickListener {
            // The clicked view is passed on as the anchor, and showAsDropDown places the popup
            // directly under it.
            showToolTip(it)
        }
    }
}
