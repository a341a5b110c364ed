/*
 * Reports whether location services are on, using the platform LocationManager taken from the
 * given context's system services.
 */
package com.cylara.news.core.utils

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

object LocationUtils {
    /** Whether the device's location services are on. */
    fun isLocationEnabled(context: Context) =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}
