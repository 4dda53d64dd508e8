/*
 * Application entry point that applies the locale helper to the base and application contexts,
 * sets up Firebase and premium state at start, and requests a messaging token. Hilt fills
 * sharedPrefManager during super.onCreate, and only after that is the process lifecycle observer
 * registered. The observer uses sharedPrefManager each time the app comes to the foreground, when
 * it restores purchases, fetches the paywall and starts banner ads.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import app.core.PremiumManager
import ads.AdBannerLoader
import prefs.SharedPrefManager
import application.BaseApplication
import appcontext.AppContextHolder
import com.zeugmasolutions.localehelper.LocaleHelper
import com.zeugmasolutions.localehelper.LocaleHelperApplicationDelegate

@HiltAndroidApp(BaseApplication::class)
class App : Hilt_App() {

    @Inject
    lateinit var sharedPrefManager: SharedPrefManager

    private val localeDelegate = LocaleHelperApplicationDelegate()

    override fun attachBaseContext(newBase: Context?) {
        MultiDex.install(this)
        // The delegate wraps the incoming context so resources resolve in the chosen locale; a
        // null context is passed on unchanged.
        super.attachBaseContext(if (newBase != null) localeDelegate.attachBaseContext(newBase) else null)
    }

    override fun getApplicationContext(): Context {
        val baseContext = super.getApplicationContext()
        // Each caller gets the plain application context wrapped again for the current locale.
        return LocaleHelper.onAttach(baseContext)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The super call runs first, so the delegate can re-apply the saved locale over a system
        // configuration change.
        localeDelegate.onConfigurationChanged(this)
    }

    override fun onCreate() {
        AppContextHolder.appContext = this
        FirebaseApp.initializeApp(this)
        // The holder and Firebase are set before super.onCreate, where Hilt injection runs, so
        // code reached during injection can already use them.
        super.onCreate()
        PremiumManager.activate(applicationContext)

        // Initialize MultiDex
        MultiDex.install(this)
        
        // Initialize Firebase FCM
        requestFcmToken()
        
        // Refresh premium state and ads each time the app comes to the foreground
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * The process lifecycle sends ON_START whenever the app as a whole returns to the foreground,
     * not for each activity.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            // Restore purchases and fetch paywall
            PremiumManager.restorePurchases(sharedPrefManager)
            PremiumManager.fetchPaywall()
            
            // Start ad preloading and initialization
            AdBannerLoader.preload()
            AdBannerLoader.initialize()
        }
    }

    private fun requestFcmToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result

            } else {
                task.exception
            }
        }
    }
}
