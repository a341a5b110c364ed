// Stand-in for the Pangea map library's camera event (com.weather.pangea.event.CameraChangedEvent).
package com.weather.pangea.event

import com.weather.pangea.geom.LatLng

/** Posted on the map's event bus each time the camera moved. */
class CameraChangedEvent(val target: LatLng, val zoom: Double)
