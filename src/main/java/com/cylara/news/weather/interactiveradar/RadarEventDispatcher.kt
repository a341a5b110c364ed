package com.cylara.news.weather.interactiveradar

import com.wsi.mapsdk.map.WSIMapDelegate
import com.wsi.mapsdk.map.WSIMapRasterLayer
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode
import com.wsi.mapsdk.map.WSIRasterLayerLoopTimes

/**
 * The radar map's delegate: hands each event to every listener, so the screen and both timelines
 * follow one map. Events are handed to a copy of the list, so a listener may add or remove
 * listeners while it is called.
 */
class RadarEventDispatcher : WSIMapDelegate {
    /**
     * A linked set: each listener is held once and called in the order it was added.
     */
    private val listeners = LinkedHashSet<RadarMapEventListener>()

    fun addListener(listener: RadarMapEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: RadarMapEventListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        // The dispatcher stays the map's delegate, but events reach no one until listeners are
        // added again.
        listeners.clear()
    }

    override fun onActiveRasterLayerChanged(layer: WSIMapRasterLayer) {
        listeners.toList().forEach { it.onActiveRasterLayerChanged(layer) }
    }

    /**
     * Spelled as in WSIMapDelegate; renaming it breaks the override.
     */
    override fun onActveRasterLayerLoopTimesChanged(times: WSIRasterLayerLoopTimes?) {
        listeners.toList().forEach { it.onActveRasterLayerLoopTimesChanged(times) }
    }

    override fun onActiveRasterLayerTimeDisplayModeChanged(mode: WSIMapRasterLayerTimeDisplayMode?) {
        listeners.toList().forEach { it.onActiveRasterLayerTimeDisplayModeChanged(mode) }
    }

    override fun onActiveRasterLayerDataDisplayModeChanged(dataDisplayMode: WSIMapRasterLayerDataDisplayMode?) {
        listeners.toList().forEach { it.onActiveRasterLayerDataDisplayModeChanged(dataDisplayMode) }
    }

    override fun onActiveRasterLayerTilesFrameChanged(frameIndex: Int, frameCount: Int, start: Long, end: Long, times: WSIRasterLayerLoopTimes?) {
        listeners.toList().forEach { it.onActiveRasterLayerTilesFrameChanged(frameIndex, frameCount, start, end, times) }
    }
}
