/*
 * Holds the downloaded video and music lists and a deleted-path signal as LiveData for screens to
 * observe. loadFileData scans one public Downloads subfolder, sorts its entries newest first with
 * FileDateComparator, filters them by extension and publishes the result to the video or music
 * list. deleteFileData only relays a path to observers and touches no file.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok

import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File
import java.util.Arrays
import appcontext.AppContextHolder
import crashreporting.CrashReporter
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.DownloadedContent

class AppViewModel : ViewModel() {

    /**
     * Lazy creation means the LiveData exists only once a screen first reads it, and every later
     * read returns the same instance.
     */
    val getVideoData: MutableLiveData<ArrayList<DownloadedContent>> by lazy {
        MutableLiveData<ArrayList<DownloadedContent>>()
    }

    val getMusicData: MutableLiveData<ArrayList<DownloadedContent>> by lazy {
        MutableLiveData<ArrayList<DownloadedContent>>()
    }

    val getDeletedData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }


    fun deleteFileData(url: String) {
        // Assigning value dispatches synchronously, so this must run on the main thread.
        getDeletedData.value = url

    }


    /**
     * Also assigns value synchronously, so it must be called on the main thread and blocks it for
     * the whole folder scan.
     */
    fun loadFileData(isFromMusic: Boolean) {

        var type: String
        if (isFromMusic) {
            type = "mp3"
        } else {
            type = "mp4"
        }

        val f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TiktokVideos")
        val file = File(f.absolutePath)
        val files = ArrayList<DownloadedContent>()

        if (file.exists()) {
            val listOfFiles = file.listFiles()

            // An unreadable folder returns without posting, so observers keep their previous
            // list. An empty or missing folder posts an empty list.
            if (listOfFiles == null) {
                return
            }

            try {
                // If sorting throws, the error is reported and the files are listed in their
                // unsorted order.
                Arrays.sort(listOfFiles, FileDateComparator::invoke)
            } catch (e: Exception) {
                CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
            }


            for (listedFile in listOfFiles) {
                // For example, with type "mp4" a file named "clip.mp4" has extension "mp4" and is
                // kept, while "song.mp3" is skipped.
                if (listedFile.extension.endsWith(type)) {
                    files.add(DownloadedContent(listedFile.absolutePath, listedFile.name))
                }
            }

        }


        if (isFromMusic) {
            getMusicData.value = files
        } else {
            getVideoData.value = files
        }

    }


}
