/*
 * Embeds the TikTok web page in a WebView and turns a video id that the page reports back into a
 * file saved through DownloadManager. The floating button or any clipboard change runs a script
 * that calls JsBridge.getVideoId. After storage permission is granted, a preparing sheet appears
 * and the lookup tries the V1 feed endpoint and then the V2 detail endpoint on each active host
 * from remote config, and last a web endpoint. The first result that parses is mapped into
 * downloadMapper and shown in a choose sheet, where the user picks Music or Video and a request is
 * enqueued. A broadcast receiver matches the finished download id, logs success and reloads files.
 * binds must create both sheets before any lookup runs, because the lookups and onResume use their
 * lateinit fields.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.tikpage

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.text.format.Formatter
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import app.core.AnalyticsEvents
import app.core.ScreenUtils
import app.core.hide
import app.core.loadImageSkipCache
import app.core.setSafeClickListener
import app.core.show
import app.core.showLongToast
import app.core.showShortToast

import ads.AdBannerLoader
import appcontext.AppContextHolder
import crashreporting.CrashReporter
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.coroutines.sendSuspend
import com.fondesa.kpermissions.extension.permissionsBuilder
import org.jsoup.Jsoup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.AppViewModel
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.DownloadMapper
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.remoteconfig.Urls
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.ApiResponseV1
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.ApiResponseV2
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.ApiResponseWebView
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.response.RemoteConfigUrlResponse
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils.MovableFloatingActionButton

/**
 * Open so subclasses can replace viewModel and page; page only feeds the analytics labels logged
 * by done and failure.
 */
open class TikTokWebviewFragment : BaseFragment() {
    /**
     * Shared with the activity; only loadFileData is called on it, once the matching download
     * completes.
     */
    protected open val viewModel: AppViewModel by activityViewModels()

    override val layoutResId: Int
        get() = R.layout.h_fragment_tiktok_webview

    /**
     * These views belong to dialogChooseBottom and are bound by loadChooseBottom; reading any of
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var llMp3: LinearLayoutCompat
    lateinit var llMp4: LinearLayoutCompat
    lateinit var tvContentSize: AppCompatTextView
    lateinit var tvMp3Text: AppCompatTextView
    lateinit var tvMp4Text: AppCompatTextView
    lateinit var imgMp3Icon: AppCompatImageView
    lateinit var imgMp4Icon: AppCompatImageView
    /**
     * Holds the string "null" until selectorDownloadType sets MUSIC or VIDEO; download() only
     * proceeds for those two values and otherwise shows select_format.
     */
    private var downloadType: String = "null"
    private var contentName = "";
    /**
     * Besides choosing the branch in download(), these values end up in analytics labels, for
     * example "getTiktokApiV1_Video".
     */
    private val MUSIC = "Music"
    private val VIDEO = "Video"
    /**
     * Filled by whichever lookup succeeds, read by loadChooseBottom and the two download paths,
     * and cleared to null when the matching download completes.
     */
    protected var downloadMapper: DownloadMapper? = null
    lateinit var imgContentImage: AppCompatImageView
    lateinit var tvAuthorName: AppCompatTextView
    lateinit var tvDesc: AppCompatTextView

    /**
     * Both sheets are created in binds; the lookups call isShowing, show and dismiss on them
     * without checking that they exist.
     */
    lateinit var dialogChooseBottom: BottomSheetDialog
    lateinit var dialogVideoPreparing: BottomSheetDialog
    /**
     * Recorded when a download is requested and handed to viewModel.loadFileData when that
     * download's completion broadcast arrives.
     */
    private var isDownloadMusicType = false
    lateinit var imgDownload: LinearLayoutCompat
    lateinit var imgClose: AppCompatImageView
    /**
     * Zero means no pending download. Only the most recently enqueued id is kept, so only that
     * download's completion triggers the receiver's work.
     */
    private var downloadID: Long = 0L

    /**
     * Index into the active urls list. JsBridge resets it to zero for each new lookup, and
     * getTiktokApiV2 advances it after both endpoints fail on a host.
     */
    private var urlIndex: Int = 0;
    /**
     * Base host for the API calls, with its scheme. getNewApiRequestUrl or the web step replaces
     * it, and done and failure log whichever value was in use.
     */
    var requestApiUrl = "https://api2.musical.ly"
    /**
     * Only the entries of the remote config JSON whose isActive is true, in their original order.
     */
    private var urls: List<Urls?>? = null;
    /**
     * Name of the lookup step that ran last, combined with downloadType in the analytics labels.
     */
    protected var downloadMethod = "null";
    private var _fileName = ""
    /**
     * Prefix for the page event, giving labels such as "tiktok_discover:successful" or
     * "tiktok_discover:fail".
     */
    protected open val page = "tiktok_discover"
    /**
     * Banner containers of the two sheets, kept as fields so onResume can hide them for premium
     * users.
     */
    private var loadVideoPreparingBottomAdView: FrameLayout? = null
    private var loadAdChooseBottomAdView: FrameLayout? = null
    /**
     * Kept so onDestroyView can remove the same listener instance that automaticDownload added.
     */
    private var clipListener: ClipboardManager.OnPrimaryClipChangedListener? = null

    /**
     * Sets up the WebView and loads the feed page. JavaScript must be on for the page script to
     * run, and JsBridge is exposed to the page as the global object ADAPTATION_HOLDER.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun loadWebView() {
        (requireView().findViewById<WebView>(R.id.webViewTikTok)).apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(JsBridge(), "ADAPTATION_HOLDER")
            // onPageFinished can fire more than once for one load. The progress check reveals the
            // WebView and the download button only when loading reached 100. If the view is gone,
            // requireView throws and the catch records the exception.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    try {
                        if (requireView().findViewById<WebView>(R.id.webViewTikTok) != null
                            && requireView().findViewById<WebView>(R.id.webViewTikTok).progress == 100
                            && isAdded
                        ) {
                            requireView().findViewById<WebView>(R.id.webViewTikTok).show()
                            requireView().findViewById<LinearLayoutCompat>(R.id.llTikTokLoading)
                                .hide()
                            requireView().findViewById<View>(R.id.btnDownload)
                                .show()
                            // Called on every finished load, but showToolTip returns early once
                            // the tooltip has been dismissed one time.
                            showToolTip()

                        }
                    } catch (e: Exception) {
                        CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                    }
                }

            }
            settings.domStorageEnabled = true
            // Media in the page does not start playing until the user touches it.
            settings.mediaPlaybackRequiresUserGesture = true
            // Deferring loadUrl with post lets the settings and the client above take effect
            // before the first request.
            post {
                loadUrl("https://www.tiktok.com/foryou")
            }
        }
    }

    /**
     * Tapping download before choosing a format only shows a toast, and the choose sheet stays
     * open.
     */
    private fun download() {
        when (downloadType) {
            MUSIC -> {
                downloadMusic()
            }
            VIDEO -> {
                downloadVideo()
            }
            else -> {
                requireActivity().showShortToast(getString(R.string.select_format))
            }
        }
    }

    /**
     * The file name joins the author nickname, the music title and the minutes and seconds of the
     * current time. For example, nickname "a/b" and title "Song" at mm:ss 05:07 give
     * "a_b_Song_0507.mp3". A null field becomes the text "null". A null musicUrl becomes the
     * string "null", which downloadFile rejects as an invalid URL.
     */
    private fun downloadMusic() {
        val sdf = SimpleDateFormat("mmss", Locale.US)
        val time = sdf.format(Date(System.currentTimeMillis()))
        download(
            downloadMapper?.musicUrl.toString(),
            "${fileNamePart(downloadMapper?.nickname)}_${fileNamePart(downloadMapper?.musicTitle)}_${time}.mp3",
            true
        )

    }

    /**
     * Video files are named after the current epoch milliseconds, so no text from the author or
     * the description reaches the file name.
     */
    private fun downloadVideo() {
        download(downloadMapper?.videoUrl.toString(), getFileName(".mp4"), false)
    }

    private fun getFileName(suffix: String): String {
        return "${System.currentTimeMillis()}${suffix}"
    }

    /**
     * Both slash kinds are replaced so that names taken from the author or track cannot create
     * subfolders under TiktokVideos.
     */
    private fun fileNamePart(value: String?): String {
        return value.toString().replace('/', '_').replace('\\', '_')
    }

    /**
     * Order of steps: show the interstitial, enqueue the request, record the type and name for the
     * completion receiver, then dismiss the choose sheet. The sheet closes even when downloadFile
     * rejects the URL.
     */
    private fun download(url: String, name: String, isDownloadMusicType: Boolean) {
        AdBannerLoader.showInterstitial("interstitial:webview_page_download")
        downloadFile(url, name)
        this.isDownloadMusicType = isDownloadMusicType
        _fileName = name
        dialogChooseBottom.dismiss()
    }

    /**
     * Rejects the URL with a toast unless it matches Patterns.WEB_URL. A valid URL is trimmed,
     * parsed and queued into Downloads/TiktokVideos/<name> over Wi-Fi or mobile data, with a
     * notification once it completes.
     */
    private fun downloadFile(url: String, name: String) {
        val valid: Boolean = Patterns.WEB_URL.matcher(url).matches()
        if (!valid) {
            requireActivity().showLongToast(getString(R.string.something_went_wrong))
            return
        }
        val uri = Uri.parse(url.trim())
        val request = DownloadManager.Request(uri)
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setTitle(resources.getString(R.string.app_name))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, "TiktokVideos/$name"
            )
        // Lets the media scanner index the finished file so gallery and music apps can see it.
        request.allowScanningByMediaScanner()
        // The file request carries browser-style headers that give tiktok.com as its origin and
        // referrer.
        request.addRequestHeader(
            "User-Agent",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
        )
        request.addRequestHeader("Origin", "https://www.tiktok.com")
        request.addRequestHeader("Referer", "https://www.tiktok.com/")
        request.addRequestHeader("Sec-Fetch-Dest", "empty")
        request.addRequestHeader("Sec-Fetch-Mode", "cors")
        request.addRequestHeader("Sec-Fetch-Site", "cross-site")
        // On an enqueue failure the old downloadID is kept, so the receiver keeps waiting for the
        // earlier download, if there is one.
        try {
            val dm = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadID = dm.enqueue(request)
        } catch (e: java.lang.Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            requireActivity().showLongToast(getString(R.string.something_went_wrong))
            return
        }
        try {
            requireActivity().showLongToast(getString(R.string.downloading))
        } catch (e: java.lang.Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            requireActivity().showLongToast(getString(R.string.something_went_wrong))
        }

    }

    /**
     * Registered for every DOWNLOAD_COMPLETE broadcast, so it filters by the id stored at enqueue
     * time. A missing extra gives -1, which never equals a stored id. Resetting downloadID to zero
     * afterwards makes a repeated broadcast for the same id do nothing.
     */
    protected var onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                val receivedDownloadID = intent!!.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1
                )
                if (downloadID == receivedDownloadID) {
                    requireActivity().showLongToast(getString(R.string.download_complete))
                    done()
                    viewModel.loadFileData(isDownloadMusicType)
                    // With downloadMapper cleared, a later download tap before a new lookup passes
                    // the string "null" as the URL, and downloadFile rejects it.
                    downloadMapper = null
                    downloadID = 0
                }
            } catch (e: java.lang.Exception) {

                CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                requireActivity().showLongToast(getString(R.string.something_went_wrong))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // pause the WebView together with the fragment
        if (isAdded) {
            if (requireView().findViewById<WebView>(R.id.webViewTikTok) != null) {
                requireView().findViewById<WebView>(R.id.webViewTikTok).onPause()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // resume the WebView together with the fragment
        if (isAdded) {
            if (requireView().findViewById<WebView>(R.id.webViewTikTok) != null) {
                requireView().findViewById<WebView>(R.id.webViewTikTok).onResume()
            }
        }
        // When sharedPrefManager.isPremium() is true, both banner containers are hidden again on
        // every resume.
        if (sharedPrefManager.isPremium()) {
            loadAdChooseBottomAdView?.hide()
            loadVideoPreparingBottomAdView?.hide()
        }
    }

    /**
     * The receiver and the clipboard listener go with the view; binds() adds them again for a new
     * one.
     */
    override fun onDestroyView() {
        // This call pairs with the single registerReceiver in binds. Unregistering a receiver that
        // is not registered throws IllegalArgumentException, so the two must stay one-to-one.
        requireActivity().unregisterReceiver(onDownloadComplete)
        clipListener?.let {
            (requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .removePrimaryClipChangedListener(it)
        }
        super.onDestroyView()
    }

    /**
     * Creates the choose sheet and its banner. This must run before loadChooseBottom, which looks
     * up views inside this dialog. If the layout lacks loadAdView, the !! throws.
     */
    protected fun loadAdChooseBottom() {
        dialogChooseBottom = BottomSheetDialog(requireActivity())
        @SuppressLint("InflateParams") val dialogView =
            View.inflate(requireActivity(), R.layout.h_dialog_bottom_sheet, null)
        dialogChooseBottom.setContentView(dialogView)
        // The sheet's own container is made transparent, so only the inflated layout's background
        // shows.
        val parent = dialogView.parent as View
        parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
        loadAdChooseBottomAdView = dialogChooseBottom.findViewById<FrameLayout>(R.id.loadAdView)!!
        AdBannerLoader.loadBanner(loadAdChooseBottomAdView!!, "banner_300x250:choose_download_type_dialog_discover")
    }

    /**
     * Runs after each successful lookup and binds the sheet's views to the current downloadMapper.
     * setOnClickListener replaces the earlier listeners, so repeated calls do not stack them. A
     * peek height equal to the screen height makes the sheet open fully expanded.
     */
    protected fun loadChooseBottom() {
        val llBottom = dialogChooseBottom.findViewById<LinearLayoutCompat>(R.id.llBottom)!!
        llMp3 = dialogChooseBottom.findViewById(R.id.llMp3)!!
        llMp4 = dialogChooseBottom.findViewById(R.id.llMp4)!!
        tvContentSize = dialogChooseBottom.findViewById(R.id.tvContentSize)!!
        imgDownload = dialogChooseBottom.findViewById(R.id.imgDownload)!!
        imgClose = dialogChooseBottom.findViewById(R.id.imgClose)!!
        imgMp3Icon = dialogChooseBottom.findViewById(R.id.imgMp3Icon)!!
        imgMp4Icon = dialogChooseBottom.findViewById(R.id.imgMp4Icon)!!
        tvMp3Text = dialogChooseBottom.findViewById(R.id.tvMp3Text)!!
        tvMp4Text = dialogChooseBottom.findViewById(R.id.tvMp4Text)!!
        imgContentImage = dialogChooseBottom.findViewById(R.id.imgContentImage)!!
        tvAuthorName = dialogChooseBottom.findViewById(R.id.tvAuthorName)!!
        tvDesc = dialogChooseBottom.findViewById(R.id.tvDesc)!!
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(llBottom.parent as View)
        behavior.peekHeight = ScreenUtils(requireActivity()).screenHeight()
        if (downloadMapper?.musicUrl != null) {
            llMp3.show()
        }
        if (downloadMapper?.videoUrl != null) {
            llMp4.show()
            // A null size shows as zero bytes, which is always the case for the web endpoint. A
            // size of 2500000 bytes shows as roughly 2.5 MB, depending on locale.
            tvContentSize.text =
                Formatter.formatFileSize(
                    requireContext(),
                    if (downloadMapper?.size != null) downloadMapper?.size!! else 0L
                )
        }
        // A null image becomes the string "null" before it reaches the loader.
        imgContentImage.loadImageSkipCache(downloadMapper?.image.toString())
        tvAuthorName.text = downloadMapper?.nickname
        contentName = downloadMapper?.desc.toString()
        tvDesc.text = downloadMapper?.desc
        llMp3.setOnClickListener {
            selectorDownloadType(MUSIC)
        }
        llMp4.setOnClickListener {
            selectorDownloadType(VIDEO)
        }
        imgDownload.setOnClickListener {
            download()
        }
        var isCloseClick = false
        imgClose.setOnClickListener {
            isCloseClick = true
            dialogChooseBottom.dismiss()
        }
        dialogChooseBottom.setOnDismissListener {
            if (isCloseClick) {
                isCloseClick = false
            }
        }
        if (dialogChooseBottom.window != null) {
            dialogChooseBottom.window!!.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
        }
        // Back presses and outside touches do not close the sheet; only imgClose or a download
        // request dismiss it.
        dialogChooseBottom.setCancelable(false);
    }

    /**
     * Builds the non-cancelable sheet that is shown while a lookup runs. Every lookup outcome
     * dismisses it, and its close button also dismisses it without stopping the lookup.
     */
    private fun loadVideoPreparingBottom() {
        dialogVideoPreparing = BottomSheetDialog(requireActivity())
        @SuppressLint("InflateParams") val dialogView =
            View.inflate(requireActivity(), R.layout.h_web_view_preparing_video_layout, null)
        dialogVideoPreparing.setContentView(dialogView)
        val parent = dialogView.parent as View
        parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
        if (dialogVideoPreparing.window != null) {
            dialogVideoPreparing.window!!.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
        }
        dialogVideoPreparing.setCancelable(false);
        loadVideoPreparingBottomAdView =
            dialogView.findViewById<FrameLayout>(R.id.loadVideoPreparingBottomAdView)
        val imgCloseVideoPreparing: AppCompatImageView =
            dialogView.findViewById(R.id.imgCloseVideoPreparing)
        // The !! requires the layout to contain the ad container; loadBanner is given that
        // container directly.
        AdBannerLoader.loadBanner(loadVideoPreparingBottomAdView!!, "banner_300x250:webview_video_prepare")
        imgCloseVideoPreparing.setOnClickListener {
            dialogVideoPreparing.dismiss()
        }
    }

    /**
     * Clears both rows to the unselected look and then marks only the chosen one, so exactly one
     * row appears selected after a MUSIC or VIDEO call.
     */
    private fun selectorDownloadType(type: String) {
        llMp3.isSelected = false
        imgMp3Icon.isSelected = false
        llMp4.isSelected = false
        imgMp4Icon.isSelected = false
        tvMp3Text.setTextColor(Color.parseColor("#E94A60"))
        tvMp4Text.setTextColor(Color.parseColor("#E94A60"))
        when (type) {
            MUSIC -> {
                downloadType = MUSIC
                llMp3.isSelected = true
                imgMp3Icon.isSelected = true
                tvMp3Text.setTextColor(Color.parseColor("#FFFFFF"))
            }
            VIDEO -> {
                downloadType = VIDEO
                llMp4.isSelected = true
                imgMp4Icon.isSelected = true
                tvMp4Text.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
    }

    /**
     * Order of setup: the sheets first, because lookups and onResume use them; then the host URL,
     * before any lookup; then the clipboard listener, the WebView and the receiver, which
     * onDestroyView unregisters.
     */
    override fun binds() {
        loadAdChooseBottom()
        loadVideoPreparingBottom()
        getNewApiRequestUrl()
        automaticDownload()
        loadWebView()
        requireActivity().registerReceiver(
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        requireView().findViewById<MovableFloatingActionButton>(R.id.btnDownload)
            .setSafeClickListener {
                // Runs sharedPrefManager.getVideoIdScript() as script in the current page. The page
                // reports back through JsBridge.getVideoId, not through this callback.
                requireView().findViewById<WebView>(R.id.webViewTikTok)
                    .evaluateJavascript(sharedPrefManager.getVideoIdScript(), null)
            }
    }

    /**
     * V1 carries aweme_list as a list and only its first item is used. An empty list or url_list
     * makes get(0) throw, and getTiktokApiV1's catch turns that into failure().
     */
    protected fun videoItemMapperV1(response: ApiResponseV1?): DownloadMapper {
        return DownloadMapper(
            videoUrl = response?.aweme_list?.get(0)?.video?.play_addr?.url_list?.get(0),
            musicUrl = response?.aweme_list?.get(0)?.music?.play_url?.url_list?.get(0),
            image = response?.aweme_list?.get(0)?.video?.cover?.url_list?.get(0),
            size = response?.aweme_list?.get(0)?.video?.play_addr?.data_size,
            nickname = response?.aweme_list?.get(0)?.author?.nickname,
            desc = response?.aweme_list?.get(0)?.desc,
            musicTitle = response?.aweme_list?.get(0)?.music?.title
        )
    }

    /**
     * Same fields as the V1 mapping, read from the single aweme_detail object. An empty url_list
     * throws in get(0), and getTiktokApiV2's catch reports failure without trying another host.
     */
    protected fun videoItemMapperV2(response: ApiResponseV2?): DownloadMapper {
        return DownloadMapper(
            videoUrl = response?.aweme_detail?.video?.play_addr?.url_list?.get(0),
            musicUrl = response?.aweme_detail?.music?.play_url?.url_list?.get(0),
            image = response?.aweme_detail?.video?.cover?.url_list?.get(0),
            size = response?.aweme_detail?.video?.play_addr?.data_size,
            nickname = response?.aweme_detail?.author?.nickname,
            desc = response?.aweme_detail?.desc,
            musicTitle = response?.aweme_detail?.music?.title
        )
    }

    /**
     * These fields are plain strings, so no list indexing happens. size is null, so the choose
     * sheet shows zero bytes for this source.
     */
    private fun videoItemMapperWebView(response: ApiResponseWebView?): DownloadMapper {
        return DownloadMapper(
            videoUrl = response?.itemInfo?.itemStruct?.video?.downloadAddr,
            musicUrl = response?.itemInfo?.itemStruct?.music?.play_url,
            image = response?.itemInfo?.itemStruct?.video?.cover,
            nickname = response?.itemInfo?.itemStruct?.author?.nickname,
            desc = response?.itemInfo?.itemStruct?.desc,
            musicTitle = response?.itemInfo?.itemStruct?.music?.title,
            size = null
        )
    }

    /**
     * Reparses the stored JSON on each call and takes the active entry at urlIndex. An index past
     * the list leaves requestApiUrl unchanged. A parse error is recorded and also leaves
     * requestApiUrl as it was.
     */
    protected fun getNewApiRequestUrl() {
        try {
            if (sharedPrefManager.getApiUrls().isNotEmpty()) {
                val remoteUrls =
                    Gson().fromJson(
                        sharedPrefManager.getApiUrls(), RemoteConfigUrlResponse::class.java
                    )
                val activeUrlList = remoteUrls.urls?.filter { items -> items.isActive }
                urls = activeUrlList

                if (urls != null) {
                    // With three active hosts, index 2 passes (2 >= 2) and index 3 does not, so
                    // the last host used stays in place.
                    if (urls!!.size - 1 >= urlIndex) {
                        requestApiUrl = if (urls?.get(urlIndex)?.url.toString().isNotEmpty()) {
                            urls?.get(urlIndex)?.url.toString()
                        } else {
                            "https://api2.musical.ly"
                        }
                    }
                }
            } else {
                requestApiUrl = "https://api2.musical.ly"
            }
        } catch (e: java.lang.Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
        }
    }

    fun getTiktokApiV1(videoId: String) {
        downloadMethod = "getTiktokApiV1"
        lifecycleScope.launch {
            try {
                val withOutUrlApi = requestApiUrl.replace("https://", "")
                val headers = HashMap<String, String>()
                headers["Cookie"] =
                    "1"
                headers["User-Agent"] =
                    "1"
                headers["Accept"] = "application/json"
                headers["Host"] = withOutUrlApi
                headers["Connection"] = "keep-alive"
                val doc = withContext(Dispatchers.IO) {
                    try {
                        Jsoup.connect("${requestApiUrl}/aweme/v1/feed/?aweme_id=$videoId")
                            .ignoreContentType(true)
                            .headers(headers)
                            .get().body().text()
                    }  catch (e: java.lang.Exception) {
                        CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                        null
                    }

                }

                // A body that is not valid JSON throws here, and the catch below ends the lookup
                // with failure() instead of falling back to V2.
                val response: ApiResponseV1? = Gson().fromJson(doc, ApiResponseV1::class.java)
                if (response?.aweme_list != null) {
                    downloadMapper = videoItemMapperV1(response)
                    loadChooseBottom()
                    if (dialogVideoPreparing.isShowing) {
                        dialogVideoPreparing.dismiss()
                    }
                    dialogChooseBottom.show()
                } else {
                    // A response without aweme_list is treated as a miss on this endpoint, and the
                    // detail endpoint is tried on the same host.
                    getTiktokApiV2(videoId)
                }

            } catch (e: java.lang.Exception) {
                CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                requireActivity().showLongToast(getString(R.string.something_went_wrong))
                if (dialogChooseBottom.isShowing) {
                    dialogChooseBottom.dismiss()
                }
                if (dialogVideoPreparing.isShowing) {
                    dialogVideoPreparing.dismiss()
                }
                failure()
            }

        }

    }

    /**
     * On a miss it advances to the next active host and starts again at V1. With two active hosts
     * the calls run V1 and V2 on host 0, then V1 and V2 on host 1, then the web endpoint once
     * urlIndex reaches 2.
     */
    private fun getTiktokApiV2(videoId: String) {
        downloadMethod = "getTiktokApiV2"
        lifecycleScope.launch {
            try {
                val withOutUrlApi = requestApiUrl.replace("https://", "")
                val headers = HashMap<String, String>()
                headers["Cookie"] =
                    "1"
                headers["User-Agent"] =
                    "1"
                headers["Accept"] = "application/json"
                headers["Host"] = withOutUrlApi
                headers["Connection"] = "keep-alive"
                val doc = withContext(Dispatchers.IO) {
                    try {
                        Jsoup.connect("${requestApiUrl}/aweme/v1/aweme/detail/?aweme_id=$videoId")
                            .ignoreContentType(true)
                            .headers(headers)
                            .get().body().text()
                    }  catch (e: java.lang.Exception) {
                        CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                        null
                    }

                }

                val response: ApiResponseV2? = Gson().fromJson(doc, ApiResponseV2::class.java)
                if (response?.aweme_detail != null) {
                    downloadMapper = videoItemMapperV2(response)
                    loadChooseBottom()
                    if (dialogVideoPreparing.isShowing) {
                        dialogVideoPreparing.dismiss()
                    }
                    dialogChooseBottom.show()
                } else {
                    urlIndex += 1
                    // This branch needs urls to have been set by getNewApiRequestUrl; otherwise
                    // urls!! throws into the catch below.
                    if (urlIndex > urls!!.size - 1) {
                        getTiktokApiWebView(videoId)
                    } else {
                        getNewApiRequestUrl()
                        getTiktokApiV1(videoId)
                    }
                }
            } catch (e: java.lang.Exception) {
                CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                requireActivity().showLongToast(getString(R.string.something_went_wrong))
                if (dialogChooseBottom.isShowing) {
                    dialogChooseBottom.dismiss()
                }
                if (dialogVideoPreparing.isShowing) {
                    dialogVideoPreparing.dismiss()
                }
                failure()
            }

        }

    }

    /**
     * A suspend function, so it runs inside the calling V2 coroutine. It replaces requestApiUrl
     * with the web URL, so analytics for this attempt log that URL. The next lookup replaces it
     * again only when urlIndex 0 points to an active host.
     */
    private suspend fun getTiktokApiWebView(videoId: String) {
        downloadMethod = "getTiktokApiWebView"
        requestApiUrl = sharedPrefManager.getWebApiUrl()
        try {
            val doc = withContext(Dispatchers.IO) {
                try {
                    // data() on a GET adds itemId as a query parameter to the URL.
                    Jsoup.connect("${requestApiUrl}")
                        .data("itemId", videoId)
                        .ignoreContentType(true)
                        .get().body().text()
                }  catch (e: java.lang.Exception) {
                    CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                    null
                }

            }

            // A failed request gives a null body, Gson returns null, and the else branch reports
            // failure.
            val response = Gson().fromJson(doc, ApiResponseWebView::class.java)
            if (response != null) {
                downloadMapper = videoItemMapperWebView(response)
                loadChooseBottom()
                if (dialogVideoPreparing.isShowing) {
                    dialogVideoPreparing.dismiss()
                }
                dialogChooseBottom.show()
            } else {
                requireActivity().showLongToast(getString(R.string.something_went_wrong))
                dialogVideoPreparing.dismiss()
                failure()
            }
        } catch (e: java.lang.Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            requireActivity().showLongToast(getString(R.string.something_went_wrong))
            if (dialogChooseBottom.isShowing) {
                dialogChooseBottom.dismiss()
            }
            if (dialogVideoPreparing.isShowing) {
                dialogVideoPreparing.dismiss()
            }
            failure()
        }
    }

    /**
     * Logs three success events, for example "getTiktokApiV2_Video", the host in use and
     * "tiktok_discover:successful".
     */
    private fun done() {
        AnalyticsEvents.logEvent(
            AnalyticsEvents.downloadMethodSuccessEvent, downloadMethod + "_" + downloadType
        )
        AnalyticsEvents.logEvent(AnalyticsEvents.downloadUrlSuccessEvent, requestApiUrl)
        AnalyticsEvents.logEvent(AnalyticsEvents.downloadPageEvent, "$page:successful")
    }

    /**
     * Blank values are replaced by "null" before logging. Failing before any format was chosen
     * logs labels such as "getTiktokApiV1_null".
     */
    protected fun failure() {
        downloadType = if (downloadType.isEmpty()) "null" else downloadType;
        downloadMethod = if (downloadMethod.isEmpty()) "null" else downloadMethod;
        AnalyticsEvents.logEvent(
            AnalyticsEvents.downloadMethodErrorEvent, downloadMethod + "_" + downloadType
        )
        AnalyticsEvents.logEvent(AnalyticsEvents.downloadUrlErrorEvent, requestApiUrl)
        AnalyticsEvents.logEvent(AnalyticsEvents.downloadPageEvent, "$page:fail")
    }

    private fun automaticDownload() {
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Any non-empty clipboard change while the fragment is added runs the same page script as
        // the download button. The copied text itself is never passed on. onDestroyView removes it.
        clipListener = ClipboardManager.OnPrimaryClipChangedListener {
            val clipData = clipboard.primaryClip
            val copiedText = clipData?.getItemAt(0)?.text
            try {
                // Checked before requireView, because the listener can fire while the fragment is
                // detached.
                if (!isAdded) return@OnPrimaryClipChangedListener
                if (copiedText != null && copiedText.isNotEmpty()) {
                    val webViewTikTok =
                        (requireView().findViewById<WebView>(R.id.webViewTikTok))
                    webViewTikTok.evaluateJavascript(sharedPrefManager.getVideoIdScript(), null)
                }
            } catch (e: java.lang.Exception) {
                // Exceptions here are only printed and not sent to the crash reporter.
                e.printStackTrace()
            }
        }
        clipboard.addPrimaryClipChangedListener(clipListener)
    }

    private fun showToolTip() {
        if (sharedPrefManager.isTooltipShown()) return;
        if (!isAdded) return
        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.tooltip_layout, null)
        val popupWindow = PopupWindow(
            view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true;
        popupWindow.setOnDismissListener {
            // Dismissing the popup calls sharedPrefManager.setTooltipShown(true). The check at the
            // top returns early when sharedPrefManager.isTooltipShown() is true.
            sharedPrefManager.setTooltipShown(true)
        }
        // The anchor is the button's centre in window coordinates: a button at (900, 1600) with a
        // size of 160 by 160 gives (980, 1680).
        val location = IntArray(2)
        requireView().findViewById<MovableFloatingActionButton>(R.id.btnDownload)
            .getLocationInWindow(location)
        val x =
            location[0] + requireView().findViewById<MovableFloatingActionButton>(R.id.btnDownload).width / 2
        val y =
            location[1] + requireView().findViewById<MovableFloatingActionButton>(R.id.btnDownload).height / 2
        if (!popupWindow.isShowing) {
            // With Gravity.NO_GRAVITY, showAtLocation takes x and y as window coordinates, so the
            // tooltip starts at the button's centre.
            popupWindow.showAtLocation(
                requireView().findViewById<MovableFloatingActionButton>(R.id.btnDownload),
                Gravity.NO_GRAVITY,
                x,
                y
            )
        }
    }


    /**
     * Its methods are called from the page's JavaScript on a WebView worker thread, not on the
     * main thread, so UI work goes through runOnUiThread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun getVideoId(videoId: String) {
            // A page that could not find an id passes the text "undefined", which gets an error
            // toast instead of a lookup.
            if (videoId != "undefined") {
                GlobalScope.launch {
                    val requestType =
                        this@TikTokWebviewFragment.permissionsBuilder(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        ).build()
                    // Suspends until the user answers the storage permission request; only a full
                    // grant starts the lookup.
                    val permissionStatuses = requestType.sendSuspend()
                    if (permissionStatuses.allGranted()) {
                        requireActivity().runOnUiThread {
                            dialogVideoPreparing.show()

                        }
                        // Each lookup starts again at the first active host, also after an earlier
                        // one ended at the web endpoint. Launches on lifecycleScope, so the lookup
                        // is tied to the fragment rather than to GlobalScope.
                        urlIndex = 0
                        getNewApiRequestUrl()
                        getTiktokApiV1(videoId = videoId)
                    } else {
                        requireActivity().apply {
                            runOnUiThread {
                                showLongToast(getString(R.string.permission_required))
                            }
                        }
                    }
                }
            } else {
                requireActivity().runOnUiThread { requireActivity().showLongToast(getString(R.string.something_went_wrong)) }
            }
        }
    }

}
