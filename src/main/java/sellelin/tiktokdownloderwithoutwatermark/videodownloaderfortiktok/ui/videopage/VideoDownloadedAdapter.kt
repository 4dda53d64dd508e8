/*
 * Binds a list of DownloadedContent entries to cards in a RecyclerView and opens
 * VideoDetailActivity for the tapped entry. Each item's url serves both as the thumbnail source
 * and as the "FileUrl" extra, which the detail screen reads as a file path.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.videopage

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.core.loadImageSkipCache

import java.util.ArrayList

import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.DownloadedContent

/**
 * Item count and binding come straight from this list, which the adapter only reads by position.
 */
class VideoDownloadedAdapter(private val downloadedContentList : ArrayList<DownloadedContent>) : RecyclerView.Adapter<VideoDownloadedAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return downloadedContentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(downloadedContentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_downloaded_videos, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindItems(itemModel: DownloadedContent) {
            val rootView = itemView.findViewById<CardView>(R.id.rootDownloadedVideo)
            val imgVideoImage = itemView.findViewById<AppCompatImageView>(R.id.imgVideoImage)

            // The thumbnail is loaded from the same url that the detail screen plays.
            imgVideoImage.loadImageSkipCache(itemModel.url)

            // Starts the detail activity from the item view's context. It passes the file location
            // under the key that handleIntent looks up.
            rootView.setOnClickListener {
                val intent = Intent(itemView.context, VideoDetailActivity::class.java).apply {
                    putExtra("FileUrl", itemModel.url)
                }
                itemView.context.startActivity(intent)
            }

        }
    }

}
