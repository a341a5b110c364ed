/*
 * Lists GalleryItem.Image entries as thumbnails with titles. A tap first reports the image's title
 * to analytics, then passes the row's adapter position to the listener. The listener therefore
 * gets an index into the list this adapter currently shows, not the item itself. Diffing matches
 * images by URL and redraws a row when the image data differs.
 */
package com.cylara.news.weather.forecast.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.home.databinding.ItemMapsRadarGalleryBinding
import com.cylara.news.network.model.GalleryItem

/** The maps and radar images of the forecast sheet, a row of thumbnails; a tap goes to [listener]. */
class MapsAndRadarGalleryAdapter(
    private val analyticsManager: AnalyticsManager,
    private val listener: GalleryClickListener
) : ListAdapter<GalleryItem.Image, MapsAndRadarGalleryAdapter.ViewHolder>(DIFF) {

    /**
     * Receives a position, so the receiver must look the image up in the same list the adapter
     * shows.
     */
    interface GalleryClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemMapsRadarGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val image = getItem(position)
        holder.binding.image.setImageURI(image.imageUrl)
        holder.binding.title.text = image.title
    }

    inner class ViewHolder(val binding: ItemMapsRadarGalleryBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The position is read at tap time, because a holder's position changes as the
                // list updates; NO_POSITION means the row is leaving or the adapter has pending
                // changes, so the tap is dropped.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // A missing title is reported as an empty label.
                analyticsManager.trackClick(ActionModule.WEATHER_CLICK, getItem(position).title.orEmpty())
                listener.onItemClick(position)
            }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<GalleryItem.Image>() {
            // Images with equal URLs count as the same item.
            override fun areItemsTheSame(oldItem: GalleryItem.Image, newItem: GalleryItem.Image) = oldItem.imageUrl == newItem.imageUrl
            override fun areContentsTheSame(oldItem: GalleryItem.Image, newItem: GalleryItem.Image) = oldItem == newItem
        }
    }
}
