/*
 * Runs a four-page help walkthrough in a ViewPager. Next moves forward and the in-page back arrow
 * moves back. On the last page, Next finishes the screen. If sharedPrefManager reports a first
 * run, finishing clears that flag and opens HomeActivity; otherwise it goes back to where the user
 * came from. A page change listener hides the back arrow on the first page and switches the button
 * label between Next and Done.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import app.core.hide
import app.core.show
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils.AppViewPagerAdapter

class HelpActivity : BaseActivity(R.layout.activity_help) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The toolbar back image leaves the walkthrough from any page.
        findViewById<AppCompatImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        // Each page gets a title, a description, a step label shown in tvCount and a theme
        // attribute for its image. HelpItemFragment resolves that attribute against the current
        // theme. Pages 1–2 share the method 1 title and pages 3–4 the method 2 title.
        val helpFrag1: HelpItemFragment =
            HelpItemFragment.newInstance(
                resources.getString(R.string.help_method_1_title),
                resources.getString(R.string.help_method_1_desc_1),
                "1",
                R.attr.ic_step1
            )
        val helpFrag2: HelpItemFragment =
            HelpItemFragment.newInstance(
                resources.getString(R.string.help_method_1_title),
                resources.getString(R.string.help_method_1_desc_2),
                "2",
                R.attr.ic_step2
            )
        val helpFrag3: HelpItemFragment =
            HelpItemFragment.newInstance(
                resources.getString(R.string.help_method_2_title),
                resources.getString(R.string.help_method_2_desc_1),
                "3",
                R.attr.ic_step1
            )
        val helpFrag4: HelpItemFragment =
            HelpItemFragment.newInstance(
                resources.getString(R.string.help_method_2_title),
                resources.getString(R.string.help_method_2_desc_2),
                "4",
                R.attr.ic_step3
            )

        // The pages are added in walkthrough order. The Next button and the page listener below
        // both test adapter.count - 1 to spot the last page.
        val adapter = AppViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(helpFrag1)
        adapter.addFragment(helpFrag2)
        adapter.addFragment(helpFrag3)
        adapter.addFragment(helpFrag4)

        findViewById<ViewPager>(R.id.pager).adapter = adapter

        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
            // For example, with four pages, count - 1 is 3: at position 3 the walkthrough ends,
            // and at positions 0–2 Next just advances one page.
            if (findViewById<ViewPager>(R.id.pager).currentItem == adapter.count - 1) {
                // The flag is cleared before HomeActivity starts, so later visits to help take the
                // back path instead of opening home again.
                if (sharedPrefManager.isFirstTime()) {
                    sharedPrefManager.setFirstTime(false)
                    startActivity(Intent(this, HomeActivity::class.java))
                } else {
                    onBackPressed()
                }
                // The help screen is closed in both branches once the last page is confirmed.
                finish()
            } else {
                findViewById<ViewPager>(R.id.pager).currentItem += 1
            }
        }

        findViewById<AppCompatImageView>(R.id.imgHelpBack).setOnClickListener {
            // The back arrow is hidden on page 0, so in normal use this only runs from page 1 or
            // later.
            findViewById<ViewPager>(R.id.pager).currentItem -= 1
        }

        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Position 0 is tested before the last-page branch, so with a single page the
                // button would read Next rather than Done.
                when (position) {
                    0 -> {
                        findViewById<AppCompatImageView>(R.id.imgHelpBack).hide()
                        findViewById<AppCompatButton>(R.id.btnNext).text = resources.getString(R.string.next)
                    }
                    // The last index is recomputed from adapter.count on every page selection.
                    adapter.count - 1 -> {
                        findViewById<AppCompatImageView>(R.id.imgHelpBack).show()
                        findViewById<AppCompatButton>(R.id.btnNext).text = resources.getString(R.string.done)
                    }
                    else -> {
                        findViewById<AppCompatImageView>(R.id.imgHelpBack).show()
                        findViewById<AppCompatButton>(R.id.btnNext).text = resources.getString(R.string.next)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

}
