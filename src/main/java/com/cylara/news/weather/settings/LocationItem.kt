package com.cylara.news.weather.settings

import android.content.Context
import com.cylara.news.data.room.model.Location2
import com.cylara.news.data.room.model.isCurrentLocation
import com.cylara.news.home.R

/**
 * One saved location as a row shows it. [onAlertsToggled] hears the location (its alerts flag
 * already set) and the new state when the user flips the row's alerts switch.
 */
class LocationItem(
    context: Context,
    val location: Location2,
    private val onAlertsToggled: ((Location2, Boolean) -> Unit)? = null
) {
    val isCurrentLocation: Boolean = location.isCurrentLocation()

    /**
     * The current location is always titled by the resource, not by its stored name.
     */
    val title: String = if (isCurrentLocation) context.getString(R.string.current_location) else location.name

    /**
     * Empty parts are dropped. Example: state "NY" with zip "10001" gives "NY, 10001", and with an
     * empty zip gives "NY".
     */
    val subtitle: String = listOf(location.state, location.zipCode).filter { it.isNotEmpty() }.joinToString(", ")

    /**
     * This starts off whatever the location holds. Callers set it through setAlertsEnabled.
     */
    private var alertsEnabled = false

    fun isAlertsEnabled() = alertsEnabled

    /**
     * This sets only the row's flag. The location and the callback are left alone.
     */
    fun setAlertsEnabled(enabled: Boolean) {
        alertsEnabled = enabled
    }

    fun toggleAlerts(enabled: Boolean) {
        setAlertsEnabled(enabled)
        // The location is updated before the callback, so the callback sees the new flag.
        location.alertsEnabled = enabled
        onAlertsToggled?.invoke(location, enabled)
    }
}
