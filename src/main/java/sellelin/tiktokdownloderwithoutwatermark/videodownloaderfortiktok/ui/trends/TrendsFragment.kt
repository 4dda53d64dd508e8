/*
 * Fetches a trends feed as JSON, sorts its cards into users, sounds and hashtags, and shows each
 * non-empty group as a tab in a pager. binds starts getTrendsData, which reads the feed on an IO
 * coroutine and hands the text to parseTrends on the main thread. parseTrends fills the three
 * lists, switches the loading, error and pager views, and then calls setupViewPager to build one
 * tab page per filled list. When the fetch or the parse fails, the exception is recorded and the
 * error view is shown instead of the pager.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import appcontext.AppContextHolder
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import crashreporting.CrashReporter
import app.core.hide
import app.core.isNetworkConnected
import app.core.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.AppViewModel
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.DownloadedContent
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.trends.Trend
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.hashtag.HashtagsDTO
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.hashtag.HashtagsFragment
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.sounds.SoundsDTO
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.sounds.SoundsFragment
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.users.UsersDTO
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.users.UsersFragment
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.utils.AppViewPagerAdapter
import cards.CardType

/**
 * A simple [BaseFragment] subclass.
 */
class TrendsFragment : BaseFragment() {
    /**
     * Scoped to the hosting activity; parseTrends uses it to load the downloaded music files and
     * mark each sound as downloaded or not.
     */
    private val viewModel: AppViewModel by activityViewModels()
    /**
     * These three lists are filled by parseTrends and handed to the tab fragments by
     * setupViewPager; the code here only appends to them and never clears them.
     */
    var itemUsers = ArrayList<UsersDTO>()
    var itemTags = ArrayList<HashtagsDTO>()
    var itemSounds = ArrayList<SoundsDTO>()

    /**
     * The layout must contain llTikTokLoading, llError, mainViewPager and mainTabs, which this
     * fragment looks up by id.
     */
    override val layoutResId = R.layout.fragment_trends

    /**
     * getTrendsData suspends, so it is launched in the fragment's lifecycleScope; the network work
     * itself runs in its own coroutine.
     */
    override fun binds() {
        lifecycleScope.launch {
            getTrendsData()
        }
    }

    /**
     * Does nothing when the fragment is not attached, so no view is touched before it has a
     * context.
     */
    private suspend fun getTrendsData() {
        if (isAdded) {
            // When offline, nothing is requested and the error view is shown.
            if (requireContext().isNetworkConnected()) {
                // This coroutine is not tied to the fragment's lifecycle, so it can still run
                // after the view is destroyed; that is why the catch block checks the view before
                // touching it.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        // The feed address comes from shared preferences; an address that is not a
                        // valid URL throws here and goes to the catch block.
                        val url = URL(sharedPrefManager.getDiscoverUrl())
                        val connection = url.openConnection() as HttpURLConnection
                        connection.requestMethod = "GET"
                        // The request is sent as a plain GET with a fixed desktop browser
                        // User-Agent header.
                        connection.setRequestProperty(
                            "User-Agent",
                            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36 OPR/82.0.4227.58"
                        )

                        // Reading responseCode makes the connection; network failures throw here
                        // as IOException and go to the catch block.
                        val statusCode = connection.responseCode
                        // Any status other than 200 skips parsing and ends in the error view below.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            val inputStream = connection.inputStream
                            // Reads the whole body into one string; use closes the reader
                            // afterwards.
                            val response = inputStream.bufferedReader().use { it.readText() }
                            // parseTrends changes views and registers a LiveData observer, so it
                            // must run on the main thread.
                            withContext(Dispatchers.Main) {
                                parseTrends(response)
                            }
                        } else {
                            // Thrown so that a non-200 status ends in the same catch block as a
                            // network failure.
                            throw IOException("The discover feed answered $statusCode")
                        }
                    } catch (e: Exception) {
                        // These three calls hide the loading layout, show the error layout and
                        // hide the pager, each only when that view is found. A fragment whose view
                        // is gone by now is skipped.
                        CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
                        if (view?.findViewById<LinearLayoutCompat>(R.id.llTikTokLoading) != null) {
                            // The catch block runs on the IO thread, so each view change is posted
                            // to the UI thread; the view checks themselves run on the IO thread.
                            activity?.runOnUiThread { hideLoadingView(this@TrendsFragment) }
                        }
                        if (view?.findViewById<LinearLayoutCompat>(R.id.llError) != null) {
                            activity?.runOnUiThread { showErrorView(this@TrendsFragment) }
                        }
                        if (view?.findViewById<ViewPager>(R.id.mainViewPager) != null) {
                            activity?.runOnUiThread { hideViewPager(this@TrendsFragment) }
                        }
                    }
                }
            } else {
                // This offline branch runs on the lifecycleScope's main thread, so the views are
                // changed directly.
                hideLoadingView(this)
                showErrorView(this)
                hideViewPager(this)
            }
        }
    }

    /**
     * Any exception here, from bad JSON, a missing musicId or a missing view, is caught below and
     * shows the error view in place of the pager.
     */
    private fun parseTrends(response: String) {

        try {
            val gson = GsonBuilder().setPrettyPrinting().create()
            // The JSON is parsed, printed again with pretty printing and then read into Trend;
            // malformed text throws at this step.
            val je = JsonParser.parseString(response)
            val prettyJson = gson.toJson(je)
            val responseItem = Gson().fromJson(prettyJson, Trend::class.java)

            // Cards are visited in feed order, so each list keeps the feed's order; a card whose
            // type matches none of the three CardType values is skipped.
            for (body in responseItem.body) {
                for (exploreItem in body.exploreList) {
                    if (exploreItem.cardItem.type == CardType.USER.value) {
                        val item = UsersDTO(
                            exploreItem.cardItem.type,
                            exploreItem.cardItem.cover,
                            exploreItem.cardItem.title,
                            exploreItem.cardItem.subTitle,
                            exploreItem.cardItem.description,
                            exploreItem.cardItem.link,
                            exploreItem.cardItem.extraInfo?.verified,
                            exploreItem.cardItem.extraInfo?.fans
                        )
                        itemUsers.add(item)
                    } else if (exploreItem.cardItem.type == CardType.TAG.value) {
                        val item = HashtagsDTO(
                            exploreItem.cardItem.type,
                            exploreItem.cardItem.title,
                            exploreItem.cardItem.subTitle
                        )
                        itemTags.add(item)
                    } else if (exploreItem.cardItem.type == CardType.SOUND.value) {
                        // For example, title "Song" and description "Artist" give "Artist-Song";
                        // if either is null or empty, musicId is used instead, and a missing
                        // musicId throws here.
                        val trackName =
                            if (exploreItem.cardItem.title.isNullOrEmpty() || exploreItem.cardItem.description.isNullOrEmpty()) {
                                exploreItem.cardItem.extraInfo?.musicId!!
                            } else {
                                exploreItem.cardItem.description + "-" + exploreItem.cardItem.title
                            }
                        // downloadedFiles starts empty for each sound card, and isDownloaded reads
                        // whatever list the observer has assigned by the time the check runs.
                        var downloadedFiles = ArrayList<DownloadedContent>()
                        // Each sound card asks the view model to load the files again and
                        // registers one more observer tied to the view's lifecycle.
                        viewModel.loadFileData(true)
                        viewModel.getMusicData.observe(viewLifecycleOwner) { downloadedFiles = it }
                        // A sound counts as downloaded when a matching mp3 file already exists
                        val isDownloaded = downloadedFiles.any { it.name == "$trackName" + "_.mp3" }
                        // A trackName of "Artist-Song" matches a file named "Artist-Song_.mp3".
                        // musicId is required here as well, so a sound card without one fails the
                        // whole parse.
                        val item = SoundsDTO(
                            exploreItem.cardItem.type,
                            exploreItem.cardItem.cover,
                            exploreItem.cardItem.title,
                            exploreItem.cardItem.subTitle,
                            exploreItem.cardItem.description,
                            exploreItem.cardItem.extraInfo?.playUrl,
                            exploreItem.cardItem.extraInfo?.musicId!!,
                            isDownloaded
                        )
                        itemSounds.add(item)
                    }
                }
            }

            // On success the loading and error views are hidden and the pager is shown before its
            // adapter is set.
            if (requireView().findViewById<LinearLayoutCompat>(R.id.llTikTokLoading) != null) {
                requireView().findViewById<LinearLayoutCompat>(R.id.llTikTokLoading).hide()
            }
            requireView().findViewById<LinearLayoutCompat>(R.id.llError).hide()
            requireView().findViewById<ViewPager>(R.id.mainViewPager).show()
            setupViewPager()

            // This must run after setupViewPager, so that the tabs take their titles from the
            // adapter that is already in place.
            requireView().findViewById<TabLayout>(R.id.mainTabs).setupWithViewPager(
                requireView().findViewById(
                    R.id.mainViewPager
                )
            )
        } catch (e: Exception) {
            // This catch block runs on the main thread, so the views are changed directly once
            // each is found.
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            if (requireView().findViewById<LinearLayoutCompat>(R.id.llTikTokLoading) != null) {
                requireView().findViewById<LinearLayoutCompat>(R.id.llTikTokLoading).hide()
            }
            if (requireView().findViewById<LinearLayoutCompat>(R.id.llError) != null) {
                requireView().findViewById<LinearLayoutCompat>(R.id.llError).show()
            }
            if (requireView().findViewById<ViewPager>(R.id.mainViewPager) != null) {
                requireView().findViewById<ViewPager>(R.id.mainViewPager).hide()
            }
        }
    }

    /**
     * All three helpers take the fragment explicitly and use requireView, which throws if the
     * fragment has no view at that moment.
     */
    private fun hideLoadingView(trendsFragment: TrendsFragment) {
        trendsFragment.requireView().findViewById<LinearLayoutCompat>(R.id.llTikTokLoading).hide()
    }

    private fun showErrorView(trendsFragment: TrendsFragment) {
        trendsFragment.requireView().findViewById<LinearLayoutCompat>(R.id.llError).show()
    }

    private fun hideViewPager(trendsFragment: TrendsFragment) {
        trendsFragment.requireView().findViewById<ViewPager>(R.id.mainViewPager).hide()
    }

    /**
     * Tabs are added in a fixed order, Users, then Sounds, then Hashtags, and each only when its
     * list has items; this gives between zero and three pages.
     */
    private fun setupViewPager() {
        val adapter = AppViewPagerAdapter(childFragmentManager)
        if (itemUsers.isNotEmpty()) {
            adapter.addFragment(UsersFragment.newInstance(itemUsers), resources.getString(R.string.users))
        }
        if (itemSounds.isNotEmpty()) {
            adapter.addFragment(
                SoundsFragment.newInstance(itemSounds),
                resources.getString(R.string.sounds)
            )
        }
        if (itemTags.isNotEmpty()) {
            adapter.addFragment(
                HashtagsFragment.newInstance(itemTags),
                resources.getString(R.string.hashtags)
            )
        }
        // Setting the limit to the page count keeps every tab page alive while the user switches
        // tabs. For example, three tabs give a limit of 3.
        requireView().findViewById<ViewPager>(R.id.mainViewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<ViewPager>(R.id.mainViewPager).adapter = adapter
    }
}
