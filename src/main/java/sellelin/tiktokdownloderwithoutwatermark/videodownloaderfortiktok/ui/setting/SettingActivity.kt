/*
 * Shows the settings screen, saves the user's choices through sharedPrefManager and reflects them
 * in the UI. onCreate first calls setupUI, which routes every control's click to onClick and marks
 * each toggle as selected or not from the saved preferences. It then calls loadLanguage, which
 * builds the language bottom sheet in advance. onClick switches on the view id: a toggle writes
 * the opposite of its current selected state to the preferences and to the view, and the other
 * rows open the dialog, a screen or an app action. onResume re-checks premium status on every
 * return to the screen and hides or shows the ad-related views.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.setting

import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import app.core.hide
import app.core.openPlayStore
import app.core.openPremiumIfLocked
import app.core.shareApp
import app.core.show

import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.languages.Languages
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.privacypolicy.PrivacyPolicyActivity

class SettingActivity : BaseActivity(R.layout.activity_setting), View.OnClickListener {

    /**
     * Assigned only in loadLanguage, which onCreate calls, so it is ready before any click can
     * reach onClick and show it.
     */
    lateinit var languagesDialog: BottomSheetDialog
    /**
     * Stays null until loadLanguage finds the dialog's ad container, so onResume reaches it only
     * through a safe call.
     */
    private var loadLanguageAdView: FrameLayout? = null

    private fun loadLanguage() {
        languagesDialog = BottomSheetDialog(this)

        val view = View.inflate(this, R.layout.dialog_languages, null)

        languagesDialog.setContentView(view)
        (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

        // These use !!, so the dialog layout must contain all three ids, or opening the settings
        // screen throws NullPointerException.
        val imgBack = languagesDialog.findViewById<AppCompatImageView>(R.id.imgClose)!!
        val rvLanguage = languagesDialog.findViewById<RecyclerView>(R.id.rvLanguage)!!
        loadLanguageAdView = languagesDialog.findViewById<FrameLayout>(R.id.ad_view_container)!!

        val languages = ArrayList<Languages>()
        // Each entry is split on commas and needs at least four fields. For example, "a,b,c,d"
        // gives fields[0]..fields[3], and fewer fields throw IndexOutOfBoundsException. Every item
        // also carries the saved language and country codes.
        for (row in resources.getStringArray(R.array.language_code_and_name)) {
            val fields = row.split(",")
            languages.add(
                Languages(
                    fields[0], fields[1], fields[2], fields[3],
                    sharedPrefManager.getSelectedLanguageCode(),
                    sharedPrefManager.getSelectedCountryCode()
                )
            )
        }
        // The adapter gets the full list plus sharedPrefManager, so it can read the stored
        // selection and save a new one.
        val languageAdapter = LanguageAdapter(languages, this, sharedPrefManager)
        languageAdapter.notifyDataSetChanged()
        rvLanguage.adapter = languageAdapter

        imgBack.setOnClickListener { languagesDialog.dismiss() }
        languagesDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With cancel turned off, Back and touches outside the sheet do not close it, so imgClose
        // is the only way out.
        languagesDialog.setCancelable(false)
    }

    private fun reOpenApp() {
        // Starts this activity's own intent again with its declared parent chain in a new stack,
        // so those screens are created again after the theme preference has been written.
        TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(intent)
            .startActivities()
    }

    private fun setupUI() {
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.llRemoveAds).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rvCheckUpdate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rvRateUs).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rvShareApp).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rvSelectLanguage).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rvPrivacyPolicy).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imgShowHashtagsOnOff).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imgShowHelpButtonOnOff).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imgChangeTheme).setOnClickListener(this)

        // These selected flags are the only record of each toggle's current value that onClick
        // reads, so they must match the stored preferences here.
        findViewById<AppCompatImageView>(R.id.imgShowHashtagsOnOff).isSelected =
            sharedPrefManager.isHashtagsVisible()
        findViewById<AppCompatImageView>(R.id.imgShowHelpButtonOnOff).isSelected =
            sharedPrefManager.isHelpButtonVisible()
        findViewById<AppCompatImageView>(R.id.imgChangeTheme).isSelected = sharedPrefManager.isDarkModeEnabled()

        findViewById<AppCompatTextView>(R.id.tvLanguage).text = sharedPrefManager.getSelectedLanguageName()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> onBackPressed()
            R.id.llRemoveAds -> openPremiumIfLocked(
                "click_settings_page", sharedPrefManager
            )
            R.id.imgChangeTheme -> {
                // The saved value and the view both take the negation of the old state. If the
                // toggle was selected (dark), this saves false and clears the selection. The write
                // happens before reOpenApp, so the rebuilt screens read the new value.
                sharedPrefManager.setDarkTheme(!v!!.isSelected)
                findViewById<AppCompatImageView>(R.id.imgChangeTheme).isSelected = !v.isSelected
                reOpenApp()
            }
            R.id.imgShowHashtagsOnOff -> {
                // Same flip as the theme toggle, but nothing restarts, so other screens see the
                // change only when they next read the preference.
                sharedPrefManager.setHashtagsVisible(!v!!.isSelected)
                findViewById<AppCompatImageView>(R.id.imgShowHashtagsOnOff).isSelected =
                    !v.isSelected
            }
            R.id.imgShowHelpButtonOnOff -> {
                sharedPrefManager.setHelpButtonVisible(!v!!.isSelected)
                findViewById<AppCompatImageView>(R.id.imgShowHelpButtonOnOff).isSelected =
                    !v.isSelected
            }
            R.id.rvSelectLanguage -> languagesDialog.show()
            R.id.rvPrivacyPolicy -> startActivity(Intent(this, PrivacyPolicyActivity::class.java))
            // Both rows go to the same place: the app's store page.
            R.id.rvCheckUpdate, R.id.rvRateUs -> openPlayStore()
            R.id.rvShareApp -> shareApp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUI()
        loadLanguage()
    }

    override fun onResume() {
        super.onResume()
        // For premium users, the remove-ads row and any ad container in the language sheet are
        // hidden. The non-premium branch shows the row again but never un-hides the ad container.
        if (sharedPrefManager.isPremium()) {
            if (findViewById<LinearLayoutCompat>(R.id.llRemoveAds) != null) {
                findViewById<LinearLayoutCompat>(R.id.llRemoveAds).hide()
            }
            loadLanguageAdView?.hide()
        } else {
            if (findViewById<LinearLayoutCompat>(R.id.llRemoveAds) != null) {
                findViewById<LinearLayoutCompat>(R.id.llRemoveAds).show()
            }
        }
    }
}
