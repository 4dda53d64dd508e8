package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.util.Patterns
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.core.AnalyticsEvents
import app.core.hide
import app.core.isNetworkConnected
import app.core.isValidUrl
import app.core.show2
import app.core.showLongToast
import app.core.showShortToast
import appcontext.AppContextHolder
import com.google.gson.Gson
import crashreporting.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.AppViewModel
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.Aweme
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.DownloadMapper
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.hashtags.Hashtags
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.ApiResponseV1
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.ApiResponseV2
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.RemoteConfigUrlResponse
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help.HelpActivity

/**
 * The home tab: a link is typed, pasted or shared in, its video id is found (from the link, the
 * link a short link leads to, or the page's HTML through the hidden web view), the feed and then
 * the detail request give the media, and the chosen format is downloaded.
 */
class HomeFragment : BaseFragment() {
    private val viewModel: AppViewModel by ViewModelLazy(
        AppViewModel::class,
        ActivityViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this),
        DefaultCreationExtrasProvider(null, this)
    )

    override val layoutResId: Int = R.layout.fragment_home

    // The API host FeedApiRequest and DetailApiRequest use: the first active host of the settings.
    var requestApiUrl = "https://api2.musical.ly"
    private val hashtags = ArrayList<Hashtags>()
    private var hashtagsJob: Job? = null
    private var downloadMethod = "null"

    override fun binds() {
        val etURL = requireView().findViewById<EditText>(R.id.etURL)
        requireView().findViewById<View>(R.id.llPaste).setOnClickListener {
            val clipboard =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val copiedText = clipboard.primaryClip?.getItemAt(0)?.text
            if (!copiedText.isNullOrEmpty()) {
                AnalyticsEvents.logEvent(AnalyticsEvents.urlPasteEvent, "paste_url")
                etURL.setText(copiedText)
            }
        }
        requireView().findViewById<View>(R.id.tvClear).setOnClickListener {
            etURL.setText("")
        }
        requireView().findViewById<View>(R.id.btnDownload).setOnClickListener {
            startDownload(etURL.text.toString().trim())
        }
        requireView().findViewById<View>(R.id.rvHowToDownload).setOnClickListener {
            startActivity(Intent(requireActivity(), HelpActivity::class.java))
        }
        requireActivity().registerReceiver(
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    /**
     * The settings toggles are read on every resume, so a change made in Settings shows on return.
     */
    override fun onResume() {
        super.onResume()
        if (sharedPrefManager.isHelpButtonVisible()) {
            requireView().findViewById<View>(R.id.rvHowToDownload).show2()
        } else {
            requireView().findViewById<View>(R.id.rvHowToDownload).hide()
        }
        loadHashtags()
        handleSharedLink()
    }

    override fun onDestroyView() {
        requireActivity().unregisterReceiver(onDownloadComplete)
        super.onDestroyView()
    }

    /**
     * The tags are read once; ParseHashtagsAction shows the row when it has any.
     */
    private fun loadHashtags() {
        if (!sharedPrefManager.isHashtagsVisible()) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llHashtags).hide()
        } else if (hashtags.isNotEmpty()) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llHashtags).show2()
        } else if (hashtagsJob?.isActive != true) {
            hashtagsJob = lifecycleScope.launch(Dispatchers.IO) {
                HashtagsLoader(hashtags, this@HomeFragment)()
            }
        }
    }

    /**
     * A link shared to the app (HomeActivity keeps the latest intent) fills the field and starts
     * the download. The text is removed from the intent, so it is handled once.
     */
    private fun handleSharedLink() {
        val intent = requireActivity().intent ?: return
        if (intent.action != Intent.ACTION_SEND || intent.type != "text/plain") return
        val text = intent.getStringExtra(Intent.EXTRA_TEXT) ?: return
        intent.removeExtra(Intent.EXTRA_TEXT)
        // Shared text may hold words around the link; the first link in it is used.
        val matcher = Patterns.WEB_URL.matcher(text)
        val url = if (matcher.find()) matcher.group() else text
        AnalyticsEvents.logEvent(AnalyticsEvents.urlPasteEvent, "share_deeplink")
        requireView().findViewById<EditText>(R.id.etURL).setText(url)
        startDownload(url)
    }

    private fun startDownload(url: String) {
        requireView().findViewById<View>(R.id.tvSomethingWentWrong).hide()
        if (url.isEmpty() || !url.isValidUrl()) {
            showError(getString(R.string.please_enter_valid_url))
            return
        }
        if (!requireContext().isNetworkConnected()) {
            showError(getString(R.string.no_internet))
            return
        }
        AnalyticsEvents.logEvent(AnalyticsEvents.startDownloadEvent, "home_page")
        requireActivity().showShortToast(getString(R.string.video_preparing))
        lifecycleScope.launch {
            val videoId = videoIdOf(url) ?: withContext(Dispatchers.IO) {
                // A short link leads to the full link: jsoup follows the redirects first, then a
                // plain connection does.
                videoIdOf(ShortUrlResolver(url)()?.location())
                    ?: videoIdOf(ShortUrlV2Fetcher(url)()?.toString())
            }
            if (videoId != null) {
                lookUp(videoId)
            } else {
                // The page's HTML comes back through htmlContent.showHTML.
                tryWebView(url, true)
            }
        }
    }

    /**
     * The digits after "/video/", e.g. "https://www.tiktok.com/@a/video/123?x=1" gives "123".
     */
    private fun videoIdOf(text: String?): String? =
        text?.let { Regex("/video/(\\d+)").find(it)?.groupValues?.get(1) }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun tryWebView(url: String, clearAfterLoad: Boolean) {
        requireView().findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(HtmlContent(), "htmlContent")
            webViewClient = HomeWebViewHandler(clearAfterLoad, this@HomeFragment)
            loadUrl(url)
        }
    }

    inner class HtmlContent {
        @JavascriptInterface
        fun showHTML(html: String) {
            ShowHtmlAction(this@HomeFragment, html)()
        }
    }

    /**
     * Runs on the web view's bridge thread; the look-up itself runs on the main thread.
     */
    fun webViewJsParseVideoIdForHtml(html: String) {
        val videoId = videoIdOf(html)
        lifecycleScope.launch {
            if (videoId != null) {
                lookUp(videoId)
            } else {
                showError(getString(R.string.something_went_wrong))
                failure()
            }
        }
    }

    private fun newApiRequestUrl(): String {
        return try {
            Gson().fromJson(sharedPrefManager.getApiUrls(), RemoteConfigUrlResponse::class.java)
                ?.urls?.firstOrNull { it.isActive }?.url?.takeIf { it.isNotEmpty() }
                ?: "https://api2.musical.ly"
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            "https://api2.musical.ly"
        }
    }

    /**
     * The feed request first, then the detail request, on the first active host.
     */
    private suspend fun lookUp(videoId: String) {
        requestApiUrl = newApiRequestUrl()
        val headers = mapOf("Accept" to "application/json")
        val mapper = withContext(Dispatchers.IO) {
            try {
                downloadMethod = "feedApi"
                Gson().fromJson(FeedApiRequest(this@HomeFragment, videoId, headers)(), ApiResponseV1::class.java)
                    ?.aweme_detail?.firstOrNull()?.let { toDownloadMapper(it) }
                    ?: run {
                        downloadMethod = "detailApi"
                        Gson().fromJson(DetailApiRequest(this@HomeFragment, videoId, headers)(), ApiResponseV2::class.java)
                            ?.aweme_detail?.let { toDownloadMapper(it) }
                    }
            } catch (e: Exception) {
                // A body that is not the expected JSON ends here.
                CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                null
            }
        }
        if (mapper != null && (mapper.videoUrl != null || mapper.musicUrl != null)) {
            download(mapper)
        } else {
            showError(getString(R.string.something_went_wrong))
            failure()
        }
    }

    private fun showError(message: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tvSomethingWentWrong).apply {
            text = message
            show2()
        }
    }

    private fun toDownloadMapper(aweme: Aweme): DownloadMapper {
        return DownloadMapper(
            videoUrl = aweme.video?.play_addr?.url_list?.firstOrNull(),
            musicUrl = aweme.music?.play_url?.url_list?.firstOrNull(),
            image = aweme.video?.cover?.url_list?.firstOrNull(),
            desc = aweme.desc,
            nickname = aweme.author?.nickname,
            musicTitle = aweme.music?.title,
            size = aweme.video?.play_addr?.data_size
        )
    }

    private fun failure() {
        AnalyticsEvents.logEvent(AnalyticsEvents.downloadMethodErrorEvent, downloadMethod + "_null")
        AnalyticsEvents.logEvent(AnalyticsEvents.downloadUrlErrorEvent, requestApiUrl)
        AnalyticsEvents.logEvent(AnalyticsEvents.downloadPageEvent, "home_page:fail")
    }

    // ---- Download of a looked-up item: format choice, DownloadManager, completion. ----

    private var downloadID = 0L
    private var downloadType = "null"

    /**
     * Offers the formats the item has; the chosen one is saved into Downloads/TiktokVideos.
     */
    private fun download(mapper: DownloadMapper) {
        val formats = ArrayList<String>()
        if (mapper.videoUrl != null) formats.add(getString(R.string.mp4))
        if (mapper.musicUrl != null) formats.add(getString(R.string.mp3))
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.select_format)
            .setItems(formats.toTypedArray()) { _, which ->
                if (formats[which] == getString(R.string.mp3)) {
                    downloadType = "Music"
                    val time = SimpleDateFormat("mmss", Locale.US).format(Date())
                    val name = "${fileNamePart(mapper.nickname)}_${fileNamePart(mapper.musicTitle)}_$time.mp3"
                    enqueue(mapper.musicUrl.toString(), name)
                } else {
                    downloadType = "Video"
                    enqueue(mapper.videoUrl.toString(), "${System.currentTimeMillis()}.mp4")
                }
            }
            .show()
    }

    private fun fileNamePart(value: String?): String {
        return value.toString().replace('/', '_').replace('\\', '_')
    }

    private fun enqueue(url: String, name: String) {
        try {
            val request = DownloadManager.Request(Uri.parse(url.trim()))
                .setTitle(resources.getString(R.string.app_name))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TiktokVideos/$name")
            val dm = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadID = dm.enqueue(request)
            requireActivity().showLongToast(getString(R.string.downloading))
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            requireActivity().showLongToast(getString(R.string.something_went_wrong))
            failure()
        }
    }

    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val receivedDownloadID = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadID != 0L && downloadID == receivedDownloadID) {
                downloadID = 0
                requireActivity().showLongToast(getString(R.string.download_complete))
                viewModel.loadFileData(downloadType == "Music")
                AnalyticsEvents.logEvent(AnalyticsEvents.downloadMethodSuccessEvent, downloadMethod + "_" + downloadType)
                AnalyticsEvents.logEvent(AnalyticsEvents.downloadUrlSuccessEvent, requestApiUrl)
                AnalyticsEvents.logEvent(AnalyticsEvents.downloadPageEvent, "home_page:successful")
            }
        }
    }
}
