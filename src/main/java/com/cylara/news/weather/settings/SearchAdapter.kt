/*
 * Shows location search results in a RecyclerView. submitList swaps the whole list, each row shows
 * the location's name and its non-empty state and zip code, and a tap on a row passes that row's
 * location to the listener.
 */
package com.cylara.news.weather.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylara.news.data.room.model.Location2
import com.cylara.news.home.databinding.ItemSearchLocationBinding

/** The location search results; a tap hands the location to [listener]. */
class SearchAdapter(private val listener: OnLocationClickListener) :
    RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    interface OnLocationClickListener {
        fun onLocationClick(location: Location2)
    }

    class ViewHolder(val binding: ItemSearchLocationBinding) : RecyclerView.ViewHolder(binding.root)

    private var locations: List<Location2> = emptyList()

    /** A null list clears the results. */
    fun submitList(list: List<Location2>?) {
        locations = list.orEmpty()
        /**
         * The whole list is replaced at once, so every visible row is rebound; no per-item change
         * is computed.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = locations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemSearchLocationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val location = locations[position]
        holder.binding.locationName.text = location.name
        // Empty parts are dropped before joining, so an empty state with zip 12345 gives "12345"
        // with no leading comma.
        holder.binding.locationDetail.text = listOf(location.state, location.zipCode).filter { it.isNotEmpty() }.joinToString(", ")
        holder.binding.root.setOnClickListener { listener.onLocationClick(location) }
    }
}
