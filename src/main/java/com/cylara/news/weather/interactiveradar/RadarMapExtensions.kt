package com.cylara.news.weather.interactiveradar

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.cylara.news.home.R
import com.cylara.news.network.model.config.RadarLayerConfig
import com.weather.pangea.geom.LatLng
import com.weather.pangea.map.camera.CancelableCallback
import com.weather.pangea.model.overlay.Anchor
import com.weather.pangea.model.overlay.IconBuilder
import com.wsi.mapsdk.map.WSIMap
import com.wsi.mapsdk.map.WSIMapGeoOverlay
import com.wsi.mapsdk.map.WSIMapView
import com.wsi.mapsdk.markers.WSIMarkerView

/** The layer menu holds at most this many layers. */
private const val MAX_MENU_LAYERS = 4

/**
 * The layers of the radar's layer menu: live radar when the market has radar sites, then the
 * map's rasters, at most [MAX_MENU_LAYERS]. A [selected] layer that would not fit is put first.
 */
fun WSIMapView.createLayerItems(context: Context, radarSites: List<RadarLayerConfig>?, selected: String): ArrayList<RadarLayerItem> {
    // The order of names is the menu order. Live radar, when present, comes before every raster.
    val names = ArrayList<String>()
    if (!radarSites.isNullOrEmpty()) {
        names.add(context.getString(R.string.live_radar))
    }
    wsiMap.availableRasterLayers.mapTo(names) { it.name }
    // The menu is cut to four before the selected layer is checked. That lets a selected layer
    // beyond the fourth still be shown.
    val menu = names.take(MAX_MENU_LAYERS).toMutableList()
    // This is true only when there are more than four names, so the menu is full here and dropping
    // its last entry is safe. Example: names [Live, A, B, C, D, E] with E selected give [E, Live,
    // A, B].
    if (selected in names && selected !in menu) {
        menu.removeAt(menu.lastIndex)
        menu.add(0, selected)
    }
    // The stored name stays the raw layer name. Only the shown value is looked up.
    return menu.mapTo(ArrayList()) { RadarLayerItem(it, context.layerNameFor("wsi_Layer", it), layerIconRes(it)) }
}

/** Makes the market's radar sites the map's geo overlays, each turned on by its name. */
fun WSIMapView.setGeoOverlays(radarSites: List<RadarLayerConfig>?) {
    // A site lacking a name, latitude or longitude gets no overlay. No site at all clears the
    // overlays.
    wsiMap.setGeoOverlays(radarSites.orEmpty().mapNotNull { site ->
        val name = site.name ?: return@mapNotNull null
        val latitude = site.latitude ?: return@mapNotNull null
        val longitude = site.longitude ?: return@mapNotNull null
        WSIMapGeoOverlay(name, LatLng(latitude, longitude))
    })
}

/** The marker of the shown location: the device's own position, or a chosen place. */
fun WSIMap.addCurrentLocationMarker(latLng: LatLng, isCurrentLocation: Boolean): WSIMarkerView {
    val iconRes = if (isCurrentLocation) R.drawable.ic_current_location_marker else R.drawable.ic_location_marker
    val icon = ContextCompat.getDrawable(context, iconRes)?.let {
        // The current-location dot is centred on its point. A place pin stands with its bottom on
        // the point.
        IconBuilder(it).setAnchor(if (isCurrentLocation) Anchor.CENTER else Anchor.BOTTOM).build()
    }
    return addMarker(latLng, icon)
}

fun WSIMap.animateToLocation(latLng: LatLng, zoom: Double, callback: CancelableCallback) {
    animateCamera(latLng, zoom, callback)
}

/** The name shown for a layer: the string resource named [prefix] + the layer name, else the name itself. */
fun Context.layerNameFor(prefix: String, layerName: String): String = formatRadarString(this, prefix, layerName)

fun formatRadarString(context: Context, prefix: String, layerName: String): String {
    // Spaces are dropped before the lookup. Example: prefix "wsi_Layer" with "Storm Tracks" looks
    // up the string "wsi_LayerStormTracks".
    val id = context.resources.getIdentifier(prefix + layerName.replace(" ", ""), "string", context.packageName)
    // getIdentifier returns 0 when no such resource exists. Any layer then shows under its raw
    // name.
    return if (id != 0) context.getString(id) else layerName
}

@DrawableRes
fun layerIconRes(layerName: String): Int = when (layerName) {
    "Satellite" -> R.drawable.ic_layer_satellite
    "Temperature" -> R.drawable.ic_layer_temperature
    else -> R.drawable.ic_layer_radar
}
