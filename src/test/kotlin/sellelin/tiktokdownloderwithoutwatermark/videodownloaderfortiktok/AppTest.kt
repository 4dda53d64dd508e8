/*
 * Checks that HomeActivity re-reads the subscription from Adapty each time it returns to the
 * foreground. The test flips the active subscription between returns and watches
 * SharedPrefManager's premium flag follow it in both directions.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok

import android.os.Looper
import com.adapty.Adapty
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun everyReturnToTheForegroundRestoresPurchases() {
        Host.createProviders()
        val prefs = SharedPrefManager(RuntimeEnvironment.getApplication()).apply { setLaunchCount(1) }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        Host.idle()
        assertFalse(prefs.isPremium())
        fun backgroundAndReturn() {
            home.pause().stop()
            // While the activity is stopped, the main looper's clock is advanced one second, so
            // work posted with a delay runs before the restart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            home.restart().resume()
            Host.idle()
        }
        // bought on another device; the store stand-in answers with it from now on
        Adapty.setActiveSubscriptionForTest("weekly_subscription")
        backgroundAndReturn()
        assertTrue(prefs.isPremium())
        Adapty.setActiveSubscriptionForTest(null)
        backgroundAndReturn()
        // Clearing the subscription must also clear the flag, so the flag is not only ever set.
        assertFalse(prefs.isPremium())
    }
}
