// Stand-in for the Pangea map library's coordinate (com.weather.pangea.geom.LatLng).
package com.weather.pangea.geom

/** A point on the map in degrees. */
data class LatLng(val latitude: Double, val longitude: Double)
