/*
 * Abstract base for screens that fixes portrait orientation, picks a light or night theme and
 * routes every context through the locale helper. The theme is set before super.onCreate; Hilt
 * then fills sharedPrefManager, which is passed to the banner ad setup. The delegate's create,
 * pause and resume hooks follow the activity lifecycle. Subclasses swap fragments through
 * replaceFragment and apply a saved language with updateLocale.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import ads.AdBannerLoader
import prefs.SharedPrefManager
import java.util.Locale
import javax.inject.Inject
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegate
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

@AndroidEntryPoint(AppCompatActivity::class)
abstract class BaseActivity(layoutRes: Int) : Hilt_BaseActivity(layoutRes) {

    @Inject
    lateinit var sharedPrefManager: SharedPrefManager

    private val localeDelegate: LocaleHelperActivityDelegate = LocaleHelperActivityDelegateImpl()

    private fun isDarkTheme(): Boolean {
        // True only when the night bits of uiMode equal UI_MODE_NIGHT_YES, so a mode of "not
        // night" or "undefined" counts as light.
        return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
    }
    
    /**
     * Builds its own SharedPrefManager because the injected field is filled only during
     * super.onCreate, after this method runs.
     */
    private fun loadTheme() {
        val sharedPrefManager = SharedPrefManager(this)
        val isFollowingSystem = sharedPrefManager.isFollowingSystem()
        
        if (isFollowingSystem) {
            val isDarkThemeEnable = isDarkTheme()
            if (isDarkThemeEnable) {
                // When following the system, the current night state is saved, so the stored dark
                // mode flag matches what the system shows.
                sharedPrefManager.setDarkModeSaved(true)
                setTheme(R.style.Theme_VideoDownloader_Night)
            } else {
                sharedPrefManager.setDarkModeSaved(false)
                setTheme(R.style.Theme_VideoDownloader)
            }
        } else {
            // When not following the system, the stored flag alone picks the style.
            val isDarkThemeEnabled = sharedPrefManager.isDarkModeEnabled()
            if (isDarkThemeEnabled) {
                setTheme(R.style.Theme_VideoDownloader_Night)
            } else {
                setTheme(R.style.Theme_VideoDownloader)
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The delegate wraps the base context so resources load in the saved locale from the
        // start.
        super.attachBaseContext(localeDelegate.attachBaseContext(newBase))
    }

    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        val createConfigurationContext = super.createConfigurationContext(overrideConfiguration)
        // Configuration contexts made by the activity are also wrapped, so they do not drop back
        // to the system locale.
        return LocaleHelper.onAttach(createConfigurationContext)
    }

    override fun getApplicationContext(): Context {
        val applicationContext = super.getApplicationContext()
        return localeDelegate.getApplicationContext(applicationContext)
    }

    override fun getDelegate(): AppCompatDelegate {
        val delegate = super.getDelegate()
        // Wrapping the AppCompat delegate lets the locale helper apply its locale to what
        // AppCompat builds.
        return localeDelegate.getAppCompatDelegate(delegate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The theme must be set before super.onCreate so the chosen style is in place when the
        // activity and its views are set up.
        loadTheme()
        super.onCreate(savedInstanceState)

        localeDelegate.onCreate(this)

        // Placed after super.onCreate because sharedPrefManager is only injected by then.
        AdBannerLoader.setup(
            activity = this,
            sharedPrefManager = sharedPrefManager
        )
    }

    override fun onPause() {
        super.onPause()
        localeDelegate.onPaused()
    }

    override fun onResume() {
        super.onResume()
        localeDelegate.onResumed(this)
    }

    fun replaceFragment(containerId: Int, fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(containerId, fragment)
            .commit()
    }

    open fun updateLocale() {
        val sharedPrefManager = SharedPrefManager(this)
        // The locale is built from the stored language and country codes.
        localeDelegate.setLocale(
            activity = this,
            newLocale = Locale(sharedPrefManager.getSelectedLanguageCode(), sharedPrefManager.getSelectedCountryCode()),
        )
    }
}
