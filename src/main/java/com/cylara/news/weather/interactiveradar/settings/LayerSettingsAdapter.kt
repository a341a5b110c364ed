/*
 * Position 0 of the adapter is the settings button, and position n is layers[n - 1]. Selection is
 * not held here: each layer row compares its name with the stored selected layer when it is bound.
 * A tap writes the preference and rebinds every row, so the highlight moves. The live radar row is
 * recognised because its layer name equals the live_radar string, and it can show a place name set
 * through updateLiveRadarName.
 */
package com.cylara.news.weather.interactiveradar.settings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.home.R
import com.cylara.news.home.databinding.ItemRadarLayerBinding
import com.cylara.news.weather.interactiveradar.RadarLayerItem

/**
 * The radar's layer menu: first a button that opens the map layer settings ([onSettingsClick]),
 * then the layers. Choosing a layer stores it as the selected layer; the screen follows the
 * preference. An empty menu shows nothing, not even the button.
 */
class LayerSettingsAdapter(
    private val preferenceStorage: PreferenceStorage,
    private val analyticsManager: AnalyticsManager,
    private val onSettingsClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps its own copy of the list passed to setLayers, and the caller's list is not
     * held.
     */
    private val layers = ArrayList<RadarLayerItem>()

    /** The live radar's name for the place shown, in place of its own. */
    private var liveRadarName: String? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setLayers(list: List<RadarLayerItem>) {
        layers.clear()
        layers.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearLayers() {
        layers.clear()
        notifyDataSetChanged()
    }

    /** Shows [name] on the live radar item, at adapter [position]. */
    fun updateLiveRadarName(name: String, position: Int) {
        // The name is kept for all later binds, but only the row at the given position is redrawn
        // now; this adapter does not look up where the live radar row is.
        liveRadarName = name
        notifyItemChanged(position)
    }

    /**
     * Example: three layers give four items, the button at 0 and the layers at 1 to 3.
     */
    override fun getItemCount() = if (layers.isEmpty()) 0 else layers.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_SETTINGS else TYPE_LAYER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_SETTINGS) {
            // The settings row has no fields, so an anonymous holder wraps the inflated layout,
            // and its click is set in onBindViewHolder.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_radar_layer_settings, parent, false)) {}
        } else {
            LayerViewHolder(ItemRadarLayerBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LayerViewHolder) {
            // Subtracts one to skip the settings row at position 0.
            holder.bind(layers[position - 1])
        } else {
            holder.itemView.setOnClickListener { onSettingsClick() }
        }
    }

    inner class LayerViewHolder(private val binding: ItemRadarLayerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: RadarLayerItem) {
            val context = binding.root.context
            val isLiveRadar = item.layerName == context.getString(R.string.live_radar)
            // Until updateLiveRadarName is called, the live radar row shows its menu text.
            binding.layerName.text = if (isLiveRadar) liveRadarName ?: item.value else item.value
            binding.layerIcon.setImageResource(item.iconRes)
            binding.root.isSelected = item.layerName == preferenceStorage.selectedLayer
            binding.root.setOnClickListener { onLayerClick(item) }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onLayerClick(item: RadarLayerItem) {
        // Tapping the layer that is already selected does nothing: there is no preference write,
        // no analytics call and no rebind.
        if (item.layerName == preferenceStorage.selectedLayer) return
        preferenceStorage.setSelectedLayer(item.layerName)
        analyticsManager.trackClick(ActionModule.WEATHER_CLICK, "radar layer - ${item.value}")
        // A full rebind is used because both the old and the new selected rows change their
        // selected state.
        notifyDataSetChanged()
    }

    private companion object {
        const val TYPE_SETTINGS = 0
        const val TYPE_LAYER = 1
    }
}
