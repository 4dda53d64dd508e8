/*
 * Extension helpers used across the UI for visibility, image loading, toasts, network and URL
 * checks, and outbound intents. The visibility helpers write only when the state would change, and
 * the image helpers hand loading to Glide. The store and share helpers build ACTION_VIEW or
 * ACTION_SEND intents. setSafeClickListener wraps a lambda in SafeClickListener, and
 * openPremiumIfLocked logs a paywall event and opens PremiumActivity for users without premium.
 */
package app.core

import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import prefs.SharedPrefManager
import appcontext.AppContextHolder
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.premium.PremiumActivity
import crashreporting.CrashReporter

fun String.ignoreText() {}

/**
 * This helper and the two that follow set visibility only when it differs from the current value.
 */
fun View.hide() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.show() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.invisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

/**
 * Returns false when there is no active network; otherwise it returns the connected state of the
 * active network.
 */
fun Context.isNetworkConnected() = run {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (connectivityManager.activeNetworkInfo != null)
        connectivityManager.activeNetworkInfo!!.isConnected
    else false
}

/**
 * matches() requires the whole string to fit Android's WEB_URL pattern, so a URL embedded inside
 * other text returns false.
 */
fun String.isValidUrl() = Patterns.WEB_URL.matcher(this).matches()

/**
 * Resolves the theme attribute to a resource id and loads that drawable, so the attribute must
 * point to a drawable resource.
 */
fun Context.resolveThemeDrawable(attr: Int): Drawable {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return ContextCompat.getDrawable(this, typedValue.resourceId)!!
}

fun ImageView.loadImage(
    drawable: Drawable
) {
    // The app icon is shown as a placeholder while Glide loads the drawable.
    Glide.with(this.getContext()).load(drawable).placeholder(R.drawable.app_icon).into(this);
}

fun ImageView.loadImageSkipCache(
    url: String
) {
    // Only Glide's memory cache is skipped. The disk cache still applies, so an image is not
    // always fetched again from the network.
    Glide.with(this.getContext()).load(url).skipMemoryCache(true).placeholder(R.drawable.app_icon).into(this);
}

fun ImageView.loadImageWithOptions(
    url: String
) {
    // Scales the image to fit inside the view with fitCenter, and shows no placeholder.
    Glide.with(this.getContext()).load(url).apply(RequestOptions.fitCenterTransform()).into(this);
}

fun Context.shareApp() {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    // The shared text is the app name, then " :  ", then a store link built from this app's own
    // package name.
    val shareBody = "https://play.google.com/store/apps/details?id=$packageName"
    val shareSub = resources.getString(R.string.app_name)

    intent.putExtra(Intent.EXTRA_SUBJECT, " ")
    intent.putExtra(Intent.EXTRA_TEXT, "$shareSub :  $shareBody")
    startActivity(Intent.createChooser(intent, resources.getString(R.string.share)))
}

fun Context.openTikTokApp() {
    // If the fixed package is installed, its launch intent opens it. Otherwise its store page
    // opens, and when starting the market: URI throws, the exception is recorded and the web store
    // URL is tried instead.
    val launchIntent: Intent? =
        packageManager?.getLaunchIntentForPackage("com.zhiliaoapp.musically")
    if (launchIntent != null) {
        startActivity(launchIntent)
    } else {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.zhiliaoapp.musically")
                )
            )
        } catch (ex: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(ex)
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.zhiliaoapp.musically")
                )
            )
        }
    }
}

fun Context.openPlayStore() {
    val appPackageName = packageName
    // Uses the same market-then-web fallback as above, here for this app's own package.
    try {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            )
        )
    } catch (ex: Exception) {
        CrashReporter.getInstance(AppContextHolder.appContext).recordException(ex)
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}

fun Context.showShortToast(message: String){
    Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
}

fun Context.showLongToast(message: String){
    Toast.makeText(this,message,Toast.LENGTH_LONG).show()
}

fun View.setSafeClickListener(onSafeClick: (View) -> Unit) {
    // Uses the default 650 ms delay. Each call creates a new listener, so the last-click time is
    // tracked per view.
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

fun FragmentActivity.openPremiumIfLocked(
    bundleValue : String,
    sharedPrefManager: SharedPrefManager ,
){
    // Users with premium return here, so nothing is logged and no activity opens.
    if(sharedPrefManager.isPremium()){
        return
    }
    AnalyticsEvents.logEvent(AnalyticsEvents.paywallPageEvent,bundleValue)
    startActivity(Intent(this, PremiumActivity::class.java))
}
