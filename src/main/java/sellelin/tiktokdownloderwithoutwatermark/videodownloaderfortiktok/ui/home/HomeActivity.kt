/*
 * Hosts the main screen: three fragment containers switched by a bottom navigation bar, toolbar
 * buttons, banner ads, an exit confirmation sheet and an optional update sheet. onCreate sets
 * things up in a fixed order: it may open the premium screen, shows the home container, starts the
 * ad SDK, builds the exit dialog, wires the navigation and checks for a newer version.
 * defaultSelectedId is shared by the navigation listener and onResume, so coming back to this
 * activity reselects the last tab that was shown. Back presses go through the exit dialog rather
 * than closing the activity directly.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import admost.sdk.base.AdMost
import admost.sdk.base.AdMostConfiguration
import admost.sdk.listener.AdMostInitListener
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentContainerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.core.AnalyticsEvents
import app.core.hide
import app.core.isNetworkConnected
import app.core.openPlayStore
import app.core.openPremiumIfLocked
import app.core.openTikTokApp
import app.core.show
import ads.AdBannerLoader
import session.SessionTracker
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help.HelpActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.setting.SettingActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.tikpage.TikPageActivity

class HomeActivity : BaseActivity(R.layout.activity_home), View.OnClickListener {

    /**
     * Remembers the last of the three container tabs; action_tikpage is never stored because it
     * opens another activity.
     */
    var defaultSelectedId = R.id.action_home
    /**
     * Built once by loadExitDialog during onCreate; onBackPressed needs it to be initialised
     * before the first back press.
     */
    lateinit var exitDialog: BottomSheetDialog
    /**
     * Banner container inside the exit dialog, kept so onResume can hide it for premium users.
     */
    private var loadExitDialogAdView: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SessionTracker.track(this, sharedPrefManager)
        // The premium screen opens at launch only when isPremiumAtLaunchEnabled() holds, the network
        // is up and the launch count is a multiple of getPremiumAtLaunchFrequency() (never zero).
        if (sharedPrefManager.isPremiumAtLaunchEnabled() && isNetworkConnected()) {
            // With a frequency of 3, launch counts 3, 6 and 9 give remainder 0 and open the
            // premium screen, while a count of 4 gives 1 and does not.
            val launchCountRemainder = sharedPrefManager.getLaunchCount() % sharedPrefManager.getPremiumAtLaunchFrequency()
            if (launchCountRemainder == 0) {
                openPremiumIfLocked("open_with_open_app",sharedPrefManager)
            }
        }
        // Home is shown first, and showFragment hides the other two containers.
        showFragment(findViewById(R.id.containerHome))
        initAdmost()
        setupUI()
        // Must run before any back press, since onBackPressed shows exitDialog.
        loadExitDialog()
        bottomNavigationClick()
        checkForceUpdate()
    }

    override fun onResume() {
        super.onResume()
        // Setting selectedItemId fires the listener from bottomNavigationClick, which refreshes
        // the toolbar title and the visible container for that tab.
        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId =
            defaultSelectedId
        // This runs on every resume, so banners loaded earlier are hidden as soon as isPremium()
        // becomes true. The exit banner reference is already set by onCreate.
        if (sharedPrefManager.isPremium()) {
            // The null checks keep these lookups from failing when a view is absent from the
            // layout.
            if (findViewById<LottieAnimationView>(R.id.lotPremium) != null) (
                findViewById<View>(
                    R.id.lotPremium
                )
            ).hide()
            if (loadExitDialogAdView != null) loadExitDialogAdView!!.hide()

            if (findViewById<FrameLayout>(R.id.adViewHome_320_50) != null) (
                findViewById<View>(
                    R.id.adViewHome_320_50
                )
            ).hide()
        } else {
            if (findViewById<LottieAnimationView>(R.id.lotPremium) != null) (
                findViewById<View>(
                    R.id.lotPremium
                )
            ).show()
        }
    }

    /**
     * Stores the new intent so that later getIntent calls return it rather than the one that first
     * started the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    private fun bottomNavigationClick() {
        // Returning true marks the tapped item as selected, including TikPage. TikPage starts
        // TikPageActivity without changing the container or defaultSelectedId, so onResume
        // restores the previous tab.
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setOnItemSelectedListener {
            when (it.itemId) {
                R.id.action_home -> {
                    findViewById<AppCompatTextView>(R.id.tvToolbarTitle).text =
                        resources.getString(R.string.app_name)
                    showFragment(findViewById(R.id.containerHome))
                    defaultSelectedId = it.itemId
                }
                R.id.action_trend -> {
                    findViewById<AppCompatTextView>(R.id.tvToolbarTitle).text =
                        resources.getString(R.string.trend)
                    showFragment(findViewById(R.id.containerTrend))
                    defaultSelectedId = it.itemId
                }
                R.id.action_download -> {
                    findViewById<AppCompatTextView>(R.id.tvToolbarTitle).text =
                        resources.getString(R.string.download)
                    showFragment(findViewById(R.id.containerDownload))
                    defaultSelectedId = it.itemId
                }
                R.id.action_tikpage -> {
                    startActivity(Intent(this, TikPageActivity::class.java))
                }
            }
            true
        }
    }

    /**
     * The default back action is not called here; the activity finishes only through the exit
     * dialog's yes button.
     */
    override fun onBackPressed() {
        AnalyticsEvents.logEvent(AnalyticsEvents.exitDialogEvent, "open_exit_dialog")
        exitDialog.show()
    }

    private fun checkForceUpdate() {

        // 53 is the version code of this build
        if (53 < sharedPrefManager.getLatestVersionCode()) {
            // The update dialog appears only when the latest version code exceeds 53 and force
            // update is on.
            if (sharedPrefManager.isForceUpdateEnabled()) {
                val dialog = BottomSheetDialog(this)
                val view: View =
                    View.inflate(this, R.layout.dialog_force_update, null)
                dialog.setContentView(view)
                // The content view's parent is the bottom sheet frame. Making it and the window
                // transparent lets the inflated layout's own background show.
                val parent = view.parent as View
                parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
                val btnYes = dialog.findViewById<AppCompatButton>(R.id.btnYes)
                val btnCancel = dialog.findViewById<AppCompatButton>(R.id.btnCancel)
                dialog.findViewById<AppCompatTextView>(R.id.tvMessage)?.text =
                    resources.getString(R.string.currentVersionString) + " : " + sharedPrefManager.getLatestVersionName()

                AnalyticsEvents.logEvent(
                    AnalyticsEvents.forceUpdateDialogEvent,
                    "open_force_update_dialog",
                )
                btnYes?.setOnClickListener {
                    AnalyticsEvents.logEvent(
                        AnalyticsEvents.forceUpdateDialogEvent,
                        "force_update_dialog_yes",
                    )
                    dialog.dismiss()
                    // The dialog is dismissed before the store opens, so it is gone when the user
                    // comes back.
                    openPlayStore()
                }

                btnCancel?.setOnClickListener {
                    AnalyticsEvents.logEvent(
                        AnalyticsEvents.forceUpdateDialogEvent,
                        "force_update_dialog_no",
                    )
                    dialog.dismiss()
                }
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Not cancelable, so tapping outside or pressing back does not close it; only the
                // two buttons dismiss it.
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    /**
     * If the SDK is already initialised, the banner and the interstitial and rewarded preloads
     * start at once. Otherwise the same three steps run from the init callback.
     */
    private fun initAdmost() {
        if (AdMost.getInstance().isInitCompleted) {
            initAd()
            AdBannerLoader.preloadInterstitial()
            AdBannerLoader.preloadRewarded()

        } else {
            val config: AdMostConfiguration = AdMostConfiguration.Builder(
                this,
                getString(R.string.admost_app_id)
            )
                .showUIWarningsForDebuggableBuild(false)
                .build()
            AdMost.getInstance().init(config, object : AdMostInitListener {
                override fun onInitCompleted() {
                    initAd()
                    AdBannerLoader.preloadInterstitial()
                    AdBannerLoader.preloadRewarded()
                }

                override fun onInitFailed(statusCode: Int) {
                    "HomeActivity : AdMost onInitFailed: status code $statusCode"
                }
            })


        }
    }

    /**
     * Loads the 320x50 home banner into its container; it is called only once the SDK reports
     * ready.
     */
    private fun initAd() {
        val adViewContainer = findViewById<FrameLayout>(R.id.adViewHome_320_50)
        AdBannerLoader.loadHomeBanner(
            adViewContainer,
            "banner_320x50:home_page"
        )
    }

    /**
     * Builds the exit sheet once and starts loading its banner right away, so the ad can be ready
     * before the first back press. Yes dismisses the sheet and then calls super.onBackPressed,
     * which skips this class's override and finishes normally; Cancel only dismisses.
     */
    private fun loadExitDialog() {
        exitDialog = BottomSheetDialog(this)
        val view: View =
            View.inflate(this, R.layout.dialog_exit, null)
        exitDialog.setContentView(view)
        val parent = view.parent as View
        parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
        // The !! makes a missing adViewExit in dialog_exit fail here during onCreate rather than
        // later.
        loadExitDialogAdView = exitDialog.findViewById<FrameLayout>(R.id.adViewExit)!!
        val btnYes = exitDialog.findViewById<AppCompatButton>(R.id.btnYes)
        val btnCancel = exitDialog.findViewById<AppCompatButton>(R.id.btnCancel)
        AdBannerLoader.loadExitBanner(
            loadExitDialogAdView!!,
            "banner_300x250:exit_dialog",
        )
        btnYes?.setOnClickListener {
            AnalyticsEvents.logEvent(AnalyticsEvents.exitDialogEvent, "dialog_exit_yes")
            exitDialog.dismiss()
            super.onBackPressed()
        }

        btnCancel?.setOnClickListener {
            AnalyticsEvents.logEvent(AnalyticsEvents.exitDialogEvent, "dialog_exit_no")
            exitDialog.dismiss()
        }
        exitDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        exitDialog.setCancelable(false)
    }

    /**
     * Hides all three containers and then shows the given one, so exactly one is visible, provided
     * the argument is one of those three.
     */
    private fun showFragment(fragmentContainerView: FragmentContainerView) {
        findViewById<FragmentContainerView>(R.id.containerHome).hide()
        findViewById<FragmentContainerView>(R.id.containerDownload).hide()
        findViewById<FragmentContainerView>(R.id.containerTrend).hide()
        fragmentContainerView.show()
    }

    private fun setupUI() {
        findViewById<AppCompatImageView>(R.id.imgHelp).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imgTikTok).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imgSetting).setOnClickListener(this)
        findViewById<LottieAnimationView>(R.id.lotPremium).setOnClickListener(this)
    }

    /**
     * Shared handler for the four views registered in setupUI, dispatched by view id; any other id
     * is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lotPremium -> {
                openPremiumIfLocked("click_home_page",sharedPrefManager)
            }
            R.id.imgHelp -> {
                startActivity(Intent(this, HelpActivity::class.java))
            }
            R.id.imgSetting -> {
                startActivity(Intent(this, SettingActivity::class.java))
            }
            R.id.imgTikTok -> {
                openTikTokApp()
            }
        }
    }
}
