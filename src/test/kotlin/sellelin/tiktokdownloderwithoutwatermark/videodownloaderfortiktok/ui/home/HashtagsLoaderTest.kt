/*
 * Points SharedPrefManager's discover URL at a local ApiStandInServer and checks HomeActivity's
 * hashtag row end to end. The row appears once the feed loads, and a tapped tag opens its discover
 * page on tiktok.com. A tap must not fail when no app can open the link, and turning the toggle
 * off hides the row on the next resume.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiStandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

@RunWith(RobolectricTestRunner::class)
class HashtagsLoaderTest {
    @After
    fun tearDown() = ApiStandInServer.stop()

    @Test
    fun homeRowShowsTheFeedsTagsOpensOneAndHidesWhenTheToggleIsOff() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = SharedPrefManager(app)
        // The value that start returns is used as the port in the URL, and tearDown stops the
        // server after each test.
        prefs.setDiscoverUrl("http://127.0.0.1:${ApiStandInServer.start(0)}/node/share/discover")
        prefs.setPremiumAtLaunchEnabled(false)
        Host.createProviders()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val row = home.get().findViewById<View>(R.id.llHashtags)
        // The row loads over HTTP off the main thread, so the test waits up to idleUntil's
        // ten-second default for it to show.
        Host.idleUntil { row.isShown }
        assertEquals(listOf("Hashtags", "#dance", "#summer", "#food"), Host.visibleTexts(row))

        home.get().findViewById<RecyclerView>(R.id.rcyHashtags).getChildAt(1).performClick()
        assertEquals("https://www.tiktok.com/discover/summer", shadowOf(app).nextStartedActivity.dataString)
        // With checkActivities on, starting an activity that nothing resolves fails. The next tap
        // therefore checks that HomeActivity survives that failure and that no started activity is
        // recorded.
        shadowOf(app).checkActivities(true) // no app on the device opens the link
        home.get().findViewById<RecyclerView>(R.id.rcyHashtags).getChildAt(0).performClick()
        assertNull(shadowOf(app).nextStartedActivity)

        prefs.setHashtagsVisible(false)
        // The toggle is applied on resume, so a pause and resume cycle is enough to hide the row.
        home.pause().resume()
        assertFalse(row.isShown)
    }
}
