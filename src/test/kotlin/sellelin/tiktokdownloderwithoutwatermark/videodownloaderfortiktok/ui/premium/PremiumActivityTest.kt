/*
 * Exercises the paywall: opening PremiumActivity from Home's premium button, then checking the
 * product rows with their per-period prices and savings, the delayed close button and plan
 * selection. Purchase outcomes come from Adapty's test subscription hook. When it names no
 * subscription, premium stays off and Home keeps its ad. When it names the yearly product, premium
 * is stored and the paywall finishes. The Home banner, premium button, exit-dialog ad and
 * Settings' remove-ads row are then hidden. A last test runs offline and checks the paywall's
 * error view and Home's launch behaviour.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.premium

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.adapty.Adapty
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.setting.SettingActivity

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PremiumActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every test starts from launch count 1; the offline test raises it to 3 before opening Home.
     */
    private val prefs = SharedPrefManager(app).apply { setLaunchCount(1) }

    @After
    fun clearStore() = Adapty.setActiveSubscriptionForTest(null)

    private fun homeBanner(home: HomeActivity) = home.findViewById<FrameLayout>(R.id.adViewHome_320_50)

    /** Opens the paywall from Home's premium button and waits for its products. */
    private fun paywallFrom(home: HomeActivity): Pair<PremiumActivity, List<View>> {
        home.findViewById<View>(R.id.lotPremium).performClick()
        // The click only records the intent; Host.start launches it, and idleUntil waits until the
        // products have loaded and their list shows.
        val premium = Host.start<PremiumActivity>(shadowOf(home).nextStartedActivity)
        assertTrue(Host.idleUntil { premium.findViewById<View>(R.id.llSubProduct).isShown })
        val rv = premium.findViewById<RecyclerView>(R.id.rvSubProducst)
        // Rows come back in layout order, so tests find them by period text rather than by index.
        return premium to (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.texts() = Host.visibleTexts(this)
    /**
     * Picks the row whose visible texts include the period label; first throws
     * NoSuchElementException if no row does.
     */
    private fun List<View>.row(period: String) = first { it.texts().contains(period) }

    @Test
    fun paywallListsTheProductsWithSavingsAndAnUnpaidPurchaseKeepsTheAds() {
        val home = Host.start<HomeActivity>(Intent(app, HomeActivity::class.java))
        assertEquals(listOf("Ad"), homeBanner(home).texts())
        val (premium, rows) = paywallFrom(home)
        assertEquals(listOf("1 week", "$2.99"), rows.row("1 week").texts())
        // The per-week figure is the monthly price over 4 weeks: 7.99 / 4 = 1.9975, shown as
        // $2.00. The percent sign comes before the number.
        assertEquals(listOf("1 month", "1 week / $2.00", "$7.99", "%0 off"), rows.row("1 month").texts())
        // The per-month figure is the yearly price over 12: 39.99 / 12 = 3.3325, shown as $3.33.
        // Only this row carries the "Most popular" label.
        assertEquals(listOf("1 year", "1 month / $3.33", "Most popular", "$39.99", "%61 off"), rows.row("1 year").texts())
        val close = premium.findViewById<View>(R.id.imgSubClosePremiumPage)
        assertFalse(close.isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The close button is hidden at first and shows within 3 s of main-looper time.
        assertTrue(close.isShown)

        premium.findViewById<View>(R.id.crdSubContinue).performClick()
        // Continue with no plan selected only toasts and starts no purchase.
        assertEquals("Please select a plan", ShadowToast.getTextOfLatestToast())
        rows.row("1 month").findViewById<View>(R.id.rootProduct).performClick()
        Host.idle()
        // After a tap, only the tapped row shows its selection marker.
        assertEquals(listOf(true, false, false), listOf("1 month", "1 week", "1 year")
            .map { rows.row(it).findViewById<View>(R.id.viewSelected).isShown })
        premium.findViewById<View>(R.id.crdSubContinue).performClick()
        Host.idle()
        // No active test subscription is set here, so the purchase is not confirmed: premium stays
        // off, the paywall stays open and Home's banner still shows its ad.
        assertFalse(prefs.isPremium())
        assertFalse(premium.isFinishing)
        assertEquals(listOf("Ad"), homeBanner(home).texts())
    }

    @Test
    fun aPurchaseTheStoreConfirmsHidesTheAdsAndTheRemoveAdsRow() {
        // Set before the purchase, so the store reports the yearly product as active when Continue
        // is pressed.
        Adapty.setActiveSubscriptionForTest("yearly_subscription")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        Host.idle()
        val (premium, rows) = paywallFrom(controller.get())
        rows.row("1 year").findViewById<View>(R.id.rootProduct).performClick()
        premium.findViewById<View>(R.id.crdSubContinue).performClick()
        Host.idle()
        assertTrue(prefs.isPremium())
        assertTrue(premium.isFinishing)
        // Home's views are checked only after a pause/resume cycle, once it has come back to the
        // front after the purchase.
        controller.pause().resume()
        assertFalse(homeBanner(controller.get()).isShown)
        assertFalse(controller.get().findViewById<View>(R.id.lotPremium).isShown)
        // Back on Home opens the exit dialog, whose ad container must also be hidden for premium
        // users.
        controller.get().onBackPressed()
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.adViewExit).isShown)
        val settings = Host.start<SettingActivity>(Intent(app, SettingActivity::class.java))
        assertFalse(settings.findViewById<View>(R.id.llRemoveAds).isShown)
    }

    @Test
    fun offlineThePaywallShowsItsErrorViewAndHomeDoesNotOpenItAtLaunch() {
        // Clearing the active network makes both Home and the paywall see no connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        prefs.setLaunchCount(3)
        val home = Host.start<HomeActivity>(Intent(app, HomeActivity::class.java))
        // No started activity means Home did not open the paywall at this launch.
        assertEquals(null, shadowOf(home).nextStartedActivity)
        val premium = Host.start<PremiumActivity>(Intent(app, PremiumActivity::class.java))
        assertTrue(premium.findViewById<View>(R.id.llSubErrorView).isShown)
        assertFalse(premium.findViewById<View>(R.id.llSubProduct).isShown)
    }
}
