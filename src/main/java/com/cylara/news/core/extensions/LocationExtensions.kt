package com.cylara.news.core.extensions

import android.Manifest
import android.content.Context
import android.os.Build
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.utils.LocationUtils
import com.cylara.news.core.utils.PermissionUtils
import com.cylara.news.weather.LocationUpdateUtils
import com.cylara.news.weather.twcalerts.TwcAlertsManager

/**
 * Starts the background location updates when location is on and the app may read it in the
 * background, stops them otherwise; then has the weather-alerts server follow the saved locations
 * again. Called whenever the saved locations, the device location or the permissions change.
 */
fun Context.scheduleLocationUpdates(prefs: PreferenceStorage) {
    val locationUpdateUtils = LocationUpdateUtils(applicationContext)
    // From Android 10 background access is its own permission; on older releases the fine-location
    // grant also covers the background.
    val backgroundPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    } else {
        Manifest.permission.ACCESS_FINE_LOCATION
    }
    // Both must hold: switching location services off, or losing the permission, stops the
    // updates.
    if (LocationUtils.isLocationEnabled(this) && PermissionUtils.isPermissionGranted(this, backgroundPermission)) {
        locationUpdateUtils.requestLocationUpdates()
    } else {
        locationUpdateUtils.removeLocationUpdates()
    }
    // Runs on both paths, so the alerts server is updated even when the updates stop.
    TwcAlertsManager(applicationContext, prefs).fetchAlerts()
}

/** Location was turned off while locations are stored: the updates and alerts are worked out again. */
fun Context.refreshLocation(prefs: PreferenceStorage) = scheduleLocationUpdates(prefs)

/** A device location the user asked for replaced the stored one: the updates and alerts are worked out again. */
fun Context.clearLocation(prefs: PreferenceStorage) = scheduleLocationUpdates(prefs)

/** The user chose the location to show: the updates and alerts are worked out again. */
fun Context.saveSelectedLocation(prefs: PreferenceStorage) = scheduleLocationUpdates(prefs)
