// Stand-in for the WSI MapSDK smart radar (com.wsi.mapsdk.radar: SmartRadarManager, RadarStatus, StatusMsg, RadarStatusManager).
package com.wsi.mapsdk.radar

import android.os.Handler
import android.os.Looper
import com.wsi.mapsdk.map.WSIMap
import com.wsi.mapsdk.map.WSIMapView
import com.wsi.mapsdk.markers.WSIMarkerView

/** The state of one radar site. */
class RadarStatus(val site: String, val isOnline: Boolean) {
    override fun toString() = "RadarStatus(site=$site, isOnline=$isOnline)"
}

/** Why the radar statuses could not be had. */
class StatusMsg(val message: String) {
    override fun toString() = message
}

/** Polls the radar sites' statuses; the stand-in has no status service, so there is nothing to stop. */
class RadarStatusManager {
    var isRunning = false
        private set

    fun stop() {
        isRunning = false
    }
}

/**
 * Live radar: while enabled, the map shows the radar of the nearest site over [setDefaultRaster]'s
 * raster, and the listener hears the sites' statuses. The stand-in has no status service: an
 * enabled manager reports that the statuses loaded, with none.
 */
class SmartRadarManager(private val mapView: WSIMapView) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnSmartRadarListener? = null

    var defaultRaster: String? = null
        private set
    var isEnabled = false
        private set

    fun setOnSmartRadarListener(listener: OnSmartRadarListener?) {
        this.listener = listener
    }

    fun setDefaultRaster(name: String) {
        defaultRaster = name
    }

    fun setEnabled(enabled: Boolean) {
        if (enabled == isEnabled) return
        isEnabled = enabled
        mapView.invalidate()
        if (enabled) {
            handler.post {
                val listener = listener ?: return@post
                if (isEnabled && listener.onShowMarkers(this, mapView.wsiMap)) listener.onStatusLoaded(emptyList())
            }
        }
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        isEnabled = false
    }

    interface OnSmartRadarListener {
        /** Returns whether the marker of the site is set (shown). */
        fun onSetMarker(marker: WSIMarkerView, radarStatus: RadarStatus, z2: Boolean, markersShown: Boolean): Boolean
        fun onShowMarkerInfo(wsiMapView: WSIMapView, marker: WSIMarkerView, p3: Int)
        fun onStatusError(statusMsg: StatusMsg)
        fun onStatusLoaded(status: Collection<RadarStatus>)
        fun onStatusChanged(status: Collection<RadarStatus>)
        /** Returns whether site markers are shown on [wsiMap]. */
        fun onShowMarkers(smartRadarManager: SmartRadarManager, wsiMap: WSIMap): Boolean
    }
}
