package com.cylara.news.weather.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cylara.news.core.utils.LocationPermissionUtils
import com.cylara.news.data.room.model.Location2
import com.cylara.news.home.R
import com.cylara.news.home.databinding.ItemLocationBinding

/**
 * The saved locations. Each row has an alerts switch; the current-location row also has a switch
 * that asks for the device location. Without a stored current location, a first row holds only
 * that switch. The weather alerts list shows neither. Organize mode shows a delete button on each
 * row and lets [LocationTouchCallBack] reorder and swipe rows away.
 */
class LocationAdapter(
    private val listener: Listener,
    private val isWeatherAlerts: Boolean
) : RecyclerView.Adapter<LocationAdapter.ViewHolder>() {

    interface Listener {
        /** The rows were reordered; the locations carry their new positions. */
        fun onLocationsChanged(locations: ArrayList<Location2>)
        /** The current-location switch was flipped to [checked]. */
        fun onRequestLocation(checked: Boolean)
        /** The delete button of the location's row was pressed. */
        fun onLocationClicked(location: Location2)
        /** The location's row was swiped away. */
        fun onLocationDeleted(location: Location2)
    }

    class ViewHolder(val binding: ItemLocationBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<LocationItem>()

    private var organizeMode = false

    /** 1 while the first row only asks for the current location, else 0. */
    private val offset get() = if (!isWeatherAlerts && items.none { it.isCurrentLocation }) 1 else 0

    /**
     * The offset is derived from the items, so a new list can add or drop the current-location
     * row.
     */
    fun submitList(list: List<LocationItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun isOrganizeMode() = organizeMode

    fun setOrganizeMode(enabled: Boolean) {
        organizeMode = enabled
        notifyDataSetChanged()
    }

    /** The row's location; null for the row that only asks for the current location. */
    fun getItem(position: Int): LocationItem? = items.getOrNull(position - offset)

    fun moveItem(from: Int, to: Int) {
        // Adapter positions are turned into list indices, while the notification keeps adapter
        // positions.
        items.add(to - offset, items.removeAt(from - offset))
        notifyItemMoved(from, to)
    }

    /** A drag ended: the locations are handed back in their new order. */
    fun onMoveFinished() {
        val locations = ArrayList<Location2>()
        items.forEachIndexed { index, item ->
            item.location.position = index
            locations += item.location
        }
        listener.onLocationsChanged(locations)
    }

    fun removeItem(position: Int) {
        // The row leaves the list before the listener hears of it. The listener gets the location
        // only, not its row.
        val item = items.removeAt(position - offset)
        notifyItemRemoved(position)
        listener.onLocationDeleted(item.location)
    }

    override fun getItemCount() = items.size + offset

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemLocationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            // A null item is the row that only asks for the current location. It shows the
            // current-location title without a subtitle.
            locationName.text = item?.title ?: root.context.getString(R.string.current_location)
            locationDetail.text = item?.subtitle.orEmpty()
            // Listeners are cleared before the checked states are set so binding fires no callback.
            alertsSwitch.setOnCheckedChangeListener(null)
            // The row that only asks for the current location has no alerts switch.
            alertsSwitch.isVisible = item != null
            alertsSwitch.isChecked = item?.isAlertsEnabled() == true
            alertsSwitch.setOnCheckedChangeListener { _, checked -> item?.toggleAlerts(checked) }
            locationSwitch.setOnCheckedChangeListener(null)
            locationSwitch.isVisible = !isWeatherAlerts && (item == null || item.isCurrentLocation)
            // The switch shows whether the location permission is granted. Nothing stored here
            // backs it.
            locationSwitch.isChecked = LocationPermissionUtils.hasLocationPermission(root.context)
            locationSwitch.setOnCheckedChangeListener { _, checked -> listener.onRequestLocation(checked) }
            // The row that only asks for the current location is never deletable.
            deleteButton.isVisible = organizeMode && item != null
            deleteButton.setOnClickListener { item?.let { listener.onLocationClicked(it.location) } }
        }
    }
}
