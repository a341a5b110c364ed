/*
 * Declares the callbacks that RadarEventDispatcher forwards unchanged from the map SDK. Because
 * every callback has an empty default body, an implementation overrides only the events it needs.
 */
package com.cylara.news.weather.interactiveradar

import com.wsi.mapsdk.map.WSIMapRasterLayer
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode
import com.wsi.mapsdk.map.WSIRasterLayerLoopTimes

/** Hears the radar map's active raster layer events through [RadarEventDispatcher]; each callback does nothing unless overridden. */
interface RadarMapEventListener {
    fun onActiveRasterLayerChanged(rasterLayer: WSIMapRasterLayer) {}

    fun onActveRasterLayerLoopTimesChanged(times: WSIRasterLayerLoopTimes?) {}

    fun onActiveRasterLayerTimeDisplayModeChanged(mode: WSIMapRasterLayerTimeDisplayMode?) {}

    fun onActiveRasterLayerDataDisplayModeChanged(dataDisplayMode: WSIMapRasterLayerDataDisplayMode?) {}

    /**
     * Receives frameIndex out of frameCount for the active layer's loop, along with the start, end
     * and loop times exactly as the map reported them.
     */
    fun onActiveRasterLayerTilesFrameChanged(frameIndex: Int, frameCount: Int, start: Long, end: Long, times: WSIRasterLayerLoopTimes?) {}
}
