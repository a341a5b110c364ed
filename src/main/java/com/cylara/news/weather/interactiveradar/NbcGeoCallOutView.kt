package com.cylara.news.weather.interactiveradar

import android.view.ViewGroup
import com.wsi.mapcalloutsbasic.WSIMapGeoCalloutView
import com.wsi.mapsdk.map.WSIMapViewDelegate

/** Shows the map's geo callout in [container], one at a time. */
class NbcGeoCallOutView(val container: ViewGroup) : WSIMapViewDelegate {
    override fun showGeoCallout(calloutView: WSIMapGeoCalloutView) {
        // Posted, so the callout is added on the UI thread whatever thread calls this.
        container.post {
            // Clears the container first so it holds only the new callout view.
            container.removeAllViews()
            container.addView(calloutView)
        }
    }
}
