/*
 * Runs the whole launcher flow through Host.launch and checks which activity it settles on. It
 * lands on HelpActivity while the first-time flag is at its default, and on HomeActivity once the
 * flag is cleared.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help.HelpActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstRunEndsOnHelp() {
        assertEquals(HelpActivity::class.java, Host.launch().javaClass)
    }

    @Test
    fun walkthroughDoneEndsOnHomeAfterTheAppOpenAd() {
        // The flag is cleared before launch so that the flow skips the walkthrough.
        SharedPrefManager(RuntimeEnvironment.getApplication()).setFirstTime(false)
        assertEquals(HomeActivity::class.java, Host.launch().javaClass)
    }
}
