/*
 * Lists downloaded music items by name, one card per entry of the given list, and opens
 * MusicDetailActivity for the tapped item. The item's url goes into the FileUrl extra, the key
 * MusicDetailActivity reads to find its audio file. The adapter keeps the caller's list reference,
 * so changes to that list appear only after the caller notifies the adapter.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.musicpage

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.download.DownloadedContent

class MusicDownloadedAdapter(private val downloadedContentList: ArrayList<DownloadedContent>) :
    RecyclerView.Adapter<MusicDownloadedAdapter.ViewHolder>() {
    override fun getItemCount(): Int = downloadedContentList.size
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = downloadedContentList[position]
        holder.bindItems(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_layout_download_music, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Sets a new click listener on each bind, so a recycled card always opens the item most
         * recently bound to it.
         */
        fun bindItems(itemModel: DownloadedContent) {
            val rootDownloadedMusic = itemView.findViewById<CardView>(R.id.rootDownloadedMusic)
            val tvMusicName = itemView.findViewById<AppCompatTextView>(R.id.tvMusicName)
            tvMusicName.text = itemModel.name
            rootDownloadedMusic.setOnClickListener {
                val intent = Intent(itemView.context, MusicDetailActivity::class.java)
                intent.putExtra("FileUrl", itemModel.url)
                itemView.context.startActivity(intent)
            }
        }
    }
}
