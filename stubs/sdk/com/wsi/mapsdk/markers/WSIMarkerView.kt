// Stand-in for the WSI MapSDK map marker (com.wsi.mapsdk.markers.WSIMarkerView).
package com.wsi.mapsdk.markers

import com.weather.pangea.geom.LatLng
import com.weather.pangea.model.overlay.Icon

/** A marker on the map at [position]; the map draws its icon. */
class WSIMarkerView(val position: LatLng, icon: Icon?) {
    var icon: Icon? = icon
        private set

    fun setIcon(icon: Icon?) {
        this.icon = icon
    }
}
