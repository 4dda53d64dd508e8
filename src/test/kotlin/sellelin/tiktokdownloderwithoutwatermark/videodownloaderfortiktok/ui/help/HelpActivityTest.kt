/*
 * Drives HelpActivity's ViewPager walkthrough with its Next and back buttons. It reads the current
 * HelpItemFragment through AppViewPagerAdapter to check the step number and image. On a first run,
 * Done clears the first-time flag, opens HomeActivity and finishes. On later runs, finishing the
 * walkthrough starts nothing. The pages must survive recreation, and the dark theme swaps in the
 * dark images.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help

import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.SharedPrefManager
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.Host
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils.AppViewPagerAdapter

@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefManager(app)

    private fun page(help: HelpActivity): HelpItemFragment {
        val pager = help.findViewById<ViewPager>(R.id.pager)
        // The adapter returns the very fragment it was given for a position, so the current page
        // is read without searching the fragment manager.
        return (pager.adapter as AppViewPagerAdapter).getItem(pager.currentItem) as HelpItemFragment
    }

    /**
     * The image is identified by the resource id Robolectric recorded when its drawable was
     * created.
     */
    private fun HelpItemFragment.shows(drawable: Int) = shadowOf(image).createdFromResId == drawable

    @Test
    fun walkthroughGoesOneToFourAndDoneOpensHomeOnAFirstRun() {
        val help = Host.start<HelpActivity>(Intent(app, HelpActivity::class.java))
        val next = help.findViewById<TextView>(R.id.btnNext)
        // There are four pages, and the third reuses step 1's image. The image alone cannot tell
        // page one from page three, which is why the count text is checked as well.
        val steps = listOf(R.drawable.ic_step1_light, R.drawable.ic_step2_light, R.drawable.ic_step1_light, R.drawable.ic_step3_light)
        steps.forEachIndexed { i, step ->
            if (i > 0) next.performClick().also { Host.idle() }
            assertEquals("${i + 1}", page(help).requireView().findViewById<TextView>(R.id.tvCount).text)
            assertTrue(page(help).shows(step))
        }
        assertEquals("Done", next.text)
        next.performClick()
        assertFalse(prefs.isFirstTime())
        assertEquals(HomeActivity::class.java.name, shadowOf(help).nextStartedActivity.component!!.className)
        assertTrue(help.isFinishing)
    }

    @Test
    fun aRecreatedWalkthroughKeepsItsPages() {
        val controller = Robolectric.buildActivity(HelpActivity::class.java, Intent(app, HelpActivity::class.java)).setup()
        // After recreation the walkthrough pages must be restored. The first page is found among
        // the fragment manager's fragments by its count "1", and its description text and image
        // are checked.
        controller.recreate()
        Host.idle()
        val first = controller.get().supportFragmentManager.fragments.filterIsInstance<HelpItemFragment>().first { it.count == "1" }
        assertEquals(app.getString(R.string.help_method_1_desc_1), first.requireView().findViewById<TextView>(R.id.tvDesc).text.toString())
        assertTrue(first.shows(R.drawable.ic_step1_light))
    }

    @Test
    fun laterRunsInTheDarkThemeGoBackAndReturnToHome() {
        prefs.setFirstTime(false)
        prefs.setDarkTheme(true)
        val help = Host.start<HelpActivity>(Intent(app, HelpActivity::class.java))
        // With the dark theme set, the first page uses the dark variant of step 1.
        assertTrue(page(help).shows(R.drawable.ic_step1_dark))
        val back = help.findViewById<android.view.View>(R.id.imgHelpBack)
        help.findViewById<TextView>(R.id.btnNext).performClick()
        // The back arrow shows only after leaving the first page. Tapping it returns the pager to
        // page 0 and hides the arrow again.
        assertTrue(back.isShown)
        back.performClick()
        assertEquals(0, help.findViewById<ViewPager>(R.id.pager).currentItem)
        assertFalse(back.isShown)
        // From page 0, three taps reach the fourth page and the fourth tap presses Done. On a
        // later run this finishes the activity without starting HomeActivity.
        repeat(4) { help.findViewById<TextView>(R.id.btnNext).performClick() }
        assertTrue(help.isFinishing)
        assertNull(shadowOf(help).nextStartedActivity)
    }
}
