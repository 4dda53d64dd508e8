/*
 * Runs the launch screen: it sets up the ad helper, starts the AdMost SDK and adds one to the
 * stored launch count. Moving on to the help or home screen happens in startActivity. That is
 * reached when SDK setup fails, when setup completes for premium or first-time users, or when
 * appAdDismiss is called. Every path closes the splash screen.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.splash

import admost.sdk.base.AdMost
import admost.sdk.base.AdMostConfiguration
import admost.sdk.listener.AdMostInitListener

import android.content.Intent
import android.os.Bundle

import callbacks.AppAdDismissListener

import ads.AdHelper

import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help.HelpActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home.HomeActivity

class SplashActivity : BaseActivity(R.layout.activity_splash), AppAdDismissListener {

    private fun initAdmost() {
        val config = AdMostConfiguration.Builder(this, getString(R.string.admost_app_id))
        config.showUIWarningsForDebuggableBuild(false)
        AdMost.getInstance().init(config.build(), object : AdMostInitListener {
            override fun onInitCompleted() {
                // Other users do not move on here, so for them appAdDismiss is the callback that
                // leaves the splash.
                if (sharedPrefManager.isPremium() || sharedPrefManager.isFirstTime()) {
                    startActivity()
                }
            }

            override fun onInitFailed(statusCode: Int) {
                startActivity()
            }
        })
    }

    private fun startActivity() {
        // The first-time flag picks the help screen over home. It is read here but not changed in
        // this file.
        if (sharedPrefManager.isFirstTime()) {
            startActivity(Intent(this, HelpActivity::class.java))
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        // finish takes the splash screen off the back stack, so Back from the next screen does not
        // return to it.
        finish()
    }

    override fun appAdDismiss() {
        startActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdHelper.setup(this, sharedPrefManager)
        initAdmost()
        // onCreate runs again each time the activity is created, including recreation after a
        // configuration change, and adds one each time.
        sharedPrefManager.setLaunchCount(sharedPrefManager.getLaunchCount() + 1)
    }
}
