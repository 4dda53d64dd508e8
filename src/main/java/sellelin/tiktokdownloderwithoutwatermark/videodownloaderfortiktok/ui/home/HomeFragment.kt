package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.home

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Patterns
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.core.AnalyticsEvents
import app.core.hide
import app.core.isNetworkConnected
import app.core.isValidUrl
import app.core.show
import app.core.showShortToast
import appcontext.AppContextHolder
import com.google.gson.Gson
import crashreporting.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.AppViewModel
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.hashtags.Hashtags
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.ApiResponseV1
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.ApiResponseV2
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.help.HelpActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.tikpage.TikTokWebviewFragment

/**
 * The home tab: a link is typed, pasted or shared in, its video id is found (from the link, the
 * link a short link leads to, or the page's HTML through the hidden web view), the feed and then
 * the detail request give the media. The format sheet, the DownloadManager request and the
 * completion receiver are TikPage's, which this extends.
 */
class HomeFragment : TikTokWebviewFragment() {
    override val viewModel: AppViewModel by ViewModelLazy(
        AppViewModel::class,
        ActivityViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this),
        DefaultCreationExtrasProvider(null, this)
    )

    override val layoutResId: Int = R.layout.fragment_home
    override val page = "home_page"

    private val hashtags = ArrayList<Hashtags>()
    private var hashtagsJob: Job? = null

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
        loadAdChooseBottom()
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
            requireView().findViewById<View>(R.id.rvHowToDownload).show()
        } else {
            requireView().findViewById<View>(R.id.rvHowToDownload).hide()
        }
        loadHashtags()
        handleSharedLink()
    }

    /**
     * The tags are read once; ParseHashtagsAction shows the row when it has any.
     */
    private fun loadHashtags() {
        if (!sharedPrefManager.isHashtagsVisible()) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llHashtags).hide()
        } else if (hashtags.isNotEmpty()) {
            requireView().findViewById<LinearLayoutCompat>(R.id.llHashtags).show()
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

    /**
     * The feed request first, then the detail request, on the first active host.
     */
    private suspend fun lookUp(videoId: String) {
        getNewApiRequestUrl()
        val headers = mapOf("Accept" to "application/json")
        val mapper = withContext(Dispatchers.IO) {
            try {
                downloadMethod = "feedApi"
                Gson().fromJson(FeedApiRequest(this@HomeFragment, videoId, headers)(), ApiResponseV1::class.java)
                    ?.takeIf { !it.aweme_list.isNullOrEmpty() }?.let { videoItemMapperV1(it) }
                    ?: run {
                        downloadMethod = "detailApi"
                        Gson().fromJson(DetailApiRequest(this@HomeFragment, videoId, headers)(), ApiResponseV2::class.java)
                            ?.takeIf { it.aweme_detail != null }?.let { videoItemMapperV2(it) }
                    }
            } catch (e: Exception) {
                // A body that is not the expected JSON ends here.
                CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                null
            }
        }
        if (mapper != null && (mapper.videoUrl != null || mapper.musicUrl != null)) {
            downloadMapper = mapper
            loadChooseBottom()
            dialogChooseBottom.show()
        } else {
            showError(getString(R.string.something_went_wrong))
            failure()
        }
    }

    private fun showError(message: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tvSomethingWentWrong).apply {
            text = message
            show()
        }
    }
}
