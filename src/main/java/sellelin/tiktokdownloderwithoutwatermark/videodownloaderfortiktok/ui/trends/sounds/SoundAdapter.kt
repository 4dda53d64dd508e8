/*
 * Shows trend sounds in a RecyclerView, one row per SoundsDTO, and forwards taps on a row's
 * download icon to the ProductClickListener it was given. onBindViewHolder hands each item and the
 * shared listener to ViewHolder.bindItems. bindItems loads the cover, fills three texts and marks
 * the download icon as selected from isDownloaded. The adapter never changes isDownloaded itself:
 * the item must be updated and the row rebound for the icon to change.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.trends.sounds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.core.loadImageWithOptions
import com.bumptech.glide.Glide
import listeners.ProductClickListener
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R

class SoundAdapter(
    private val soundsDTO: ArrayList<SoundsDTO>,
    private val listener: ProductClickListener<in SoundsDTO>
) :
    RecyclerView.Adapter<SoundAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return soundsDTO.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemModel = soundsDTO[position]
        holder.bindItems(itemModel, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_sound, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            itemModel: SoundsDTO,
            listener: ProductClickListener<in SoundsDTO>
        ) {
            // The views are looked up on every bind, because the holder caches none of them.
            val rootItemSound: RelativeLayout = itemView.findViewById(R.id.rootItemSound)
            val imgMusicImage: AppCompatImageView = itemView.findViewById(R.id.imgMusicImage)
            val tvTitle: AppCompatTextView = itemView.findViewById(R.id.tvTitle)
            val tvSubTitle: AppCompatTextView = itemView.findViewById(R.id.tvSubTitle)
            val tvDesc: AppCompatTextView = itemView.findViewById(R.id.tvDesc)
            val imgDownload: AppCompatImageView = itemView.findViewById(R.id.imgDownload)

            imgMusicImage.run {
                // A null cover clears the image and null texts empty their views, so a recycled
                // row keeps nothing of its earlier item.
                itemModel.cover?.let {
                    this.loadImageWithOptions(it)
                } ?: Glide.with(this).clear(this)
            }
            tvTitle.text = itemModel.title
            // Note the crossing: the view named tvDesc shows subTitle, and tvSubTitle shows
            // description.
            tvDesc.text = itemModel.subTitle
            tvSubTitle.text = itemModel.description
            imgDownload.run {
                // isSelected is set on every bind, so a recycled row shows the state of its
                // current item and not of the one it showed before.
                isSelected = itemModel.isDownloaded
                setOnClickListener {
                    // The position passed is always 0, not the row's adapter position, so a
                    // listener must find the item through itemModel.
                    listener.onItemClick(itemModel, 0)
                }
            }
        }
    }
}
