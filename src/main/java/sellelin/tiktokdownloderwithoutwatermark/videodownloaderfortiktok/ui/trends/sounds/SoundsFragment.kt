/*
 * Lists the trending sounds passed in as arguments and lets each tap toggle a sound between
 * downloading and deleting it. Downloads go through the system DownloadManager into a TiktokVideos
 * folder under the public Downloads directory. binds() registers a completion receiver and builds
 * the adapter each time the shared view model's getDeletedData emits, and onDestroyView()
 * unregisters that receiver. After a matching download finishes or a delete succeeds, the view
 * model reloads file data and the list is rebound. downloadID connects the enqueue in downloadFile
 * to the id check in the receiver.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.sounds

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.fragment.app.activityViewModels
import app.core.showShortToast
import appcontext.AppContextHolder
import crashreporting.CrashReporter
import listeners.ProductClickListener
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.AppViewModel
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseFragment

class SoundsFragment : BaseFragment() {

    companion object {
        /**
         * The list is stored under the key "soundsDTO", which is the same key the soundsDTO getter
         * reads, so the two keys must stay equal.
         */
        fun create(soundsDTO: ArrayList<SoundsDTO>): SoundsFragment {
            return SoundsFragment().apply {
                arguments = Bundle().apply { putParcelableArrayList("soundsDTO", soundsDTO) }
            }
        }

        @JvmStatic
        fun newInstance(soundsDTO: ArrayList<SoundsDTO>): SoundsFragment = create(soundsDTO)
    }


    private val viewModel: AppViewModel by activityViewModels()

    ///All Tiktok Sounds Here, kept in the arguments so that a recreated fragment has them
    val soundsDTO: ArrayList<SoundsDTO>
        get() = requireArguments().getParcelableArrayList("soundsDTO")!!
    lateinit var adapter: SoundAdapter
    var musicName: String = ""
    /**
     * Holds only the id of the most recent enqueue, because each call to downloadFile overwrites
     * it.
     */
    private var downloadID: Long = 0
    override val layoutResId: Int = R.layout.fragment_sounds
    private val onDownloadComplete = object : BroadcastReceiver() {
        // The receiver gets completion broadcasts for any download, and ids that differ from
        // downloadID are ignored; a missing extra yields -1.
        override fun onReceive(ctxt: Context?, intent: Intent?) {
            //Fetching the download id received with the broadcast
            val id = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                requireActivity().showShortToast(resources.getString(R.string.download_complete))
                viewModel.loadFileData(true)
                adapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rcySounds).adapter = adapter

            }
        }
    }


    override fun binds() {
        // Registered before the observer can start any download, so no completion is missed;
        // onDestroyView removes it.
        requireActivity().registerReceiver(onDownloadComplete,  IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        viewModel.deleteFileData("")
        viewModel.getDeletedData.observe(viewLifecycleOwner) {

            // A new adapter is built on every emission and replaces the one that the receiver and
            // deleteFile refresh.
            adapter = SoundAdapter(soundsDTO, object : ProductClickListener<SoundsDTO> {
                override fun onItemClick(input: SoundsDTO, position: Int) {
                    input.url?.let { url ->
                        val name =
                            if (!input.title.isNullOrEmpty() && !input.description.isNullOrEmpty()) input.description + "-" + input.title else input.musicId
                        // For example, description "DJ" and title "Beat" give "DJ-Beat_.mp3"; if
                        // either is null or empty, musicId "123" gives "123_.mp3".
                        musicName = "${name}_.mp3"
                        // The flag is flipped before the file operation runs, whatever that
                        // operation's outcome.
                        if(input.isDownloaded){
                            input.isDownloaded=false
                            deleteFile(musicName)
                        }else{
                            input.isDownloaded=true
                            downloadFile(url, musicName)
                        }



                    }
                }
            })
            adapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rcySounds).adapter = adapter

        }

    }

    fun deleteFile(fileName: String) {
        // This must point at the same folder that downloadFile targets, Downloads/TiktokVideos, or
        // the file will not be found.
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TiktokVideos").getAbsolutePath()
        val file = File(path + "/" + fileName)


        // If the file is missing or the delete fails, nothing happens: no toast and no reload.
        if (file.exists()) {
            val deleted = file.delete()
            if (deleted) {
                requireActivity().showShortToast(getString(R.string.music_deleted))
                viewModel.loadFileData(true)
                adapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rcySounds).adapter = adapter
            }
        }
    }

    fun downloadFile(url: String, fileName: String) {


        // The download is allowed over Wi-Fi or mobile data, and its notification stays visible
        // after completion.
        val request = DownloadManager.Request(Uri.parse(url))
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setTitle("Tiktok Video Downloader")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, "TiktokVideos/" + fileName
            )

        request.apply {
            allowScanningByMediaScanner()
            // These browser-style headers are sent with the request to the sound's URL.
            addRequestHeader(
                "User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
            )
            addRequestHeader("Origin", "https://www.tiktok.com")
            addRequestHeader("Referer", "https://www.tiktok.com/")
            addRequestHeader("Sec-Fetch-Dest", "empty")
            addRequestHeader("Sec-Fetch-Mode", "cors")
            addRequestHeader("Sec-Fetch-Site", "cross-site")
        }


        // If enqueue throws, the exception is reported and the method returns before the toast,
        // leaving downloadID unchanged even though isDownloaded was already set to true.
        try {
            val downloadManager = requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadID = downloadManager.enqueue(request)
        } catch (e: Exception) {
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            return
        }

        requireActivity().showShortToast(resources.getString(R.string.downloading))
    }

    override fun onDestroyView() {
        // binds() registers it again for a new view.
        requireActivity().unregisterReceiver(onDownloadComplete)
        super.onDestroyView()
    }


}
