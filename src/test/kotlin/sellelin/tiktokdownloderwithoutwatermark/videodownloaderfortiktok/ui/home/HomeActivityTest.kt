/*
 * Checks HomeActivity's sheets and routing. Back shows an exit sheet with a banner: Cancel keeps
 * the activity and Yes finishes it. An update sheet appears only when the stored latest version
 * code is above 53 and force update is on, and its Yes opens the store page. With default
 * settings, the third launch lands on PremiumActivity.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.premium.PremiumActivity

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The launch count is set to 1 before any activity starts in every test, and the paywall test
     * overrides it.
     */
    private val prefs = SharedPrefManager(app).apply { setLaunchCount(1) }

    private fun home() = Host.start<HomeActivity>(Intent(app, HomeActivity::class.java))
    /**
     * Taps a view in a shown dialog, then lets the main looper run whatever the tap posted.
     */
    private fun Dialog.click(id: Int) = findViewById<TextView>(id).performClick().also { Host.idle() }

    @Test
    fun backShowsTheExitSheetWithItsBannerAndOnlyYesLeaves() {
        val home = home()
        home.onBackPressed()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // The banner's only visible text is "Ad".
        assertEquals(listOf("Ad"), Host.visibleTexts(sheet.findViewById(R.id.adViewExit)))
        sheet.click(R.id.btnCancel)
        assertFalse(sheet.isShowing)
        // Cancel only dismisses the sheet; the activity keeps running.
        assertFalse(home.isFinishing)
        home.onBackPressed()
        sheet.click(R.id.btnYes)
        assertTrue(home.isFinishing)
    }

    @Test
    fun aNewerVersionWithForceUpdateShowsTheUpdateSheet() {
        prefs.setLatestVersionCode(54)
        prefs.setForceUpdateEnabled(true)
        prefs.setLatestVersionName("2.0")
        val home = home()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("Latest version : 2.0", sheet.findViewById<TextView>(R.id.tvMessage).text.toString())
        sheet.click(R.id.btnYes)
        assertFalse(sheet.isShowing)
        assertEquals("market://details?id=${app.packageName}", shadowOf(home).nextStartedActivity.dataString)
        // A new HomeActivity shows the sheet again. Cancel dismisses it and starts nothing.
        val again = home()
        ShadowDialog.getLatestDialog().apply { click(R.id.btnCancel); assertFalse(isShowing) }
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun theUpdateSheetNeedsBothAVersionAbove53AndForceUpdate() {
        prefs.setForceUpdateEnabled(true)
        // Force update alone, with the default version code, shows no sheet, and neither does
        // version 54 without force update. getLatestDialog staying null covers both starts.
        home()
        prefs.setForceUpdateEnabled(false)
        prefs.setLatestVersionCode(54)
        home()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun theDefaultSettingsOpenThePaywallOnEveryThirdLaunch() {
        prefs.setFirstTime(false)
        // The stored count is 2 before this launch, so, per the test name, this launch is the
        // third.
        prefs.setLaunchCount(2)
        assertEquals(PremiumActivity::class.java, Host.launch().javaClass)
    }
}
