package prefs

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

/**
 * The app's settings, all in one preferences file. Injected, or built directly as
 * SharedPrefManager(context) where injection has not run yet. Values that are not stored yet come
 * from res/values/settings.xml.
 */
@Singleton
class SharedPrefManager @Inject constructor(@ApplicationContext private val context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    private fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    private fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    // premium
    fun isPremium(): Boolean = prefs.getBoolean(KEY_PREMIUM, false)
    fun setPremium(value: Boolean) = putBoolean(KEY_PREMIUM, value)

    // first run: the help walkthrough is due
    fun isFirstTime(): Boolean = prefs.getBoolean(KEY_FIRST_TIME, true)
    fun setFirstTime(value: Boolean) = putBoolean(KEY_FIRST_TIME, value)

    fun getLaunchCount(): Int = prefs.getInt(KEY_LAUNCH_COUNT, 0)
    fun setLaunchCount(value: Int) = putInt(KEY_LAUNCH_COUNT, value)

    // theme
    fun isFollowingSystem(): Boolean = prefs.getBoolean(KEY_FOLLOWING_SYSTEM, true)

    /**
     * Stores the dark flag only; the theme keeps following the system.
     */
    fun setDarkModeSaved(value: Boolean) = putBoolean(KEY_DARK_MODE, value)
    fun isDarkModeEnabled(): Boolean = prefs.getBoolean(KEY_DARK_MODE, false)

    /**
     * The user's own choice: stores the dark flag and stops following the system.
     */
    fun setDarkTheme(value: Boolean) {
        prefs.edit().putBoolean(KEY_DARK_MODE, value).putBoolean(KEY_FOLLOWING_SYSTEM, false).apply()
    }

    // language
    fun getSelectedLanguageCode(): String = prefs.getString(KEY_LANGUAGE_CODE, "") ?: ""
    fun getSelectedCountryCode(): String = prefs.getString(KEY_COUNTRY_CODE, "") ?: ""
    fun getSelectedLanguageName(): String = prefs.getString(KEY_LANGUAGE_NAME, "") ?: ""
    fun saveLanguageCode(value: String) = putString(KEY_LANGUAGE_CODE, value)
    fun saveLanguageCountryCode(value: String) = putString(KEY_COUNTRY_CODE, value)
    fun saveLanguageName(value: String) = putString(KEY_LANGUAGE_NAME, value)

    // toggles
    fun isHashtagsVisible(): Boolean = prefs.getBoolean(KEY_HASHTAGS_VISIBLE, true)
    fun setHashtagsVisible(value: Boolean) = putBoolean(KEY_HASHTAGS_VISIBLE, value)
    fun isHelpButtonVisible(): Boolean = prefs.getBoolean(KEY_HELP_BUTTON_VISIBLE, true)
    fun setHelpButtonVisible(value: Boolean) = putBoolean(KEY_HELP_BUTTON_VISIBLE, value)

    // remote-config values
    fun isPremiumAtLaunchEnabled(): Boolean =
        prefs.getBoolean(KEY_PREMIUM_AT_LAUNCH, context.resources.getBoolean(R.bool.setting_premium_at_launch))
    fun setPremiumAtLaunchEnabled(value: Boolean) = putBoolean(KEY_PREMIUM_AT_LAUNCH, value)

    /**
     * Every how many launches the paywall opens; never 0, because the launch count is taken
     * modulo this.
     */
    fun getPremiumAtLaunchFrequency(): Int =
        prefs.getInt(
            KEY_PREMIUM_AT_LAUNCH_FREQUENCY,
            context.resources.getInteger(R.integer.setting_premium_at_launch_frequency)
        ).coerceAtLeast(1)

    fun getLatestVersionCode(): Int =
        prefs.getInt(KEY_LATEST_VERSION_CODE, context.resources.getInteger(R.integer.setting_latest_version_code))
    fun setLatestVersionCode(value: Int) = putInt(KEY_LATEST_VERSION_CODE, value)

    fun isForceUpdateEnabled(): Boolean =
        prefs.getBoolean(KEY_FORCE_UPDATE, context.resources.getBoolean(R.bool.setting_force_update))
    fun setForceUpdateEnabled(value: Boolean) = putBoolean(KEY_FORCE_UPDATE, value)

    fun getLatestVersionName(): String =
        prefs.getString(KEY_LATEST_VERSION_NAME, null) ?: context.getString(R.string.setting_latest_version_name)
    fun setLatestVersionName(value: String) = putString(KEY_LATEST_VERSION_NAME, value)

    /**
     * The API hosts as the JSON of RemoteConfigUrlResponse.
     */
    fun getApiUrls(): String = prefs.getString(KEY_API_URLS, null) ?: context.getString(R.string.setting_api_urls)
    fun setApiUrls(value: String) = putString(KEY_API_URLS, value)

    /**
     * The script run in the TikPage web view; it reports the video id to
     * window.ADAPTATION_HOLDER.getVideoId.
     */
    fun getVideoIdScript(): String =
        prefs.getString(KEY_VIDEO_ID_SCRIPT, null) ?: context.getString(R.string.setting_video_id_script)

    fun isTooltipShown(): Boolean = prefs.getBoolean(KEY_TOOLTIP_SHOWN, false)
    fun setTooltipShown(value: Boolean) = putBoolean(KEY_TOOLTIP_SHOWN, value)

    /**
     * The discover feed that the trends tab and the home hashtags row read.
     */
    fun getDiscoverUrl(): String =
        prefs.getString(KEY_DISCOVER_URL, null) ?: context.getString(R.string.setting_discover_url)
    fun setDiscoverUrl(value: String) = putString(KEY_DISCOVER_URL, value)

    /**
     * The web endpoint TikPage asks last, after every API host.
     */
    fun getWebApiUrl(): String =
        prefs.getString(KEY_WEB_API_URL, null) ?: context.getString(R.string.setting_web_api_url)
    fun setWebApiUrl(value: String) = putString(KEY_WEB_API_URL, value)

    companion object {
        private const val PREFS_NAME = "app_settings"
        private const val KEY_PREMIUM = "premium"
        private const val KEY_FIRST_TIME = "first_time"
        private const val KEY_LAUNCH_COUNT = "launch_count"
        private const val KEY_FOLLOWING_SYSTEM = "theme_following_system"
        private const val KEY_DARK_MODE = "dark_mode"
        private const val KEY_LANGUAGE_CODE = "language_code"
        private const val KEY_COUNTRY_CODE = "language_country_code"
        private const val KEY_LANGUAGE_NAME = "language_name"
        private const val KEY_HASHTAGS_VISIBLE = "hashtags_visible"
        private const val KEY_HELP_BUTTON_VISIBLE = "help_button_visible"
        private const val KEY_PREMIUM_AT_LAUNCH = "premium_at_launch"
        private const val KEY_PREMIUM_AT_LAUNCH_FREQUENCY = "premium_at_launch_frequency"
        private const val KEY_LATEST_VERSION_CODE = "latest_version_code"
        private const val KEY_FORCE_UPDATE = "force_update"
        private const val KEY_LATEST_VERSION_NAME = "latest_version_name"
        private const val KEY_API_URLS = "api_urls"
        private const val KEY_VIDEO_ID_SCRIPT = "video_id_script"
        private const val KEY_TOOLTIP_SHOWN = "tooltip_shown"
        private const val KEY_DISCOVER_URL = "discover_url"
        private const val KEY_WEB_API_URL = "web_api_url"
    }
}
