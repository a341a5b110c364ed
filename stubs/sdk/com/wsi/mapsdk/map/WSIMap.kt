// Stand-in for the WSI MapSDK map model (com.wsi.mapsdk.map.WSIMap and its delegate, settings, data manager, geo overlays).
package com.wsi.mapsdk.map

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.weather.pangea.event.CameraChangedEvent
import com.weather.pangea.geom.LatLng
import com.weather.pangea.map.camera.CancelableCallback
import com.weather.pangea.model.overlay.Icon
import com.wsi.mapsdk.markers.WSIMarkerView
import org.greenrobot.eventbus.EventBus

/** Told what the active raster layer does. */
interface WSIMapDelegate {
    fun onActiveRasterLayerChanged(layer: WSIMapRasterLayer)
    fun onActveRasterLayerLoopTimesChanged(times: WSIRasterLayerLoopTimes?)
    fun onActiveRasterLayerTimeDisplayModeChanged(mode: WSIMapRasterLayerTimeDisplayMode?)
    fun onActiveRasterLayerDataDisplayModeChanged(dataDisplayMode: WSIMapRasterLayerDataDisplayMode?)
    fun onActiveRasterLayerTilesFrameChanged(frameIndex: Int, frameCount: Int, start: Long, end: Long, times: WSIRasterLayerLoopTimes?)
}

/** Where the map's logo sits: [margin] from the [corner] (0 bottom start, 1 top start), moved by [offsetX], [offsetY]. */
class WSIMapSettings {
    var logoMargin = 0
        private set
    var logoOffsetX = 0
        private set
    var logoOffsetY = 0
        private set
    var logoCorner = 0
        private set

    internal var onChanged: (() -> Unit)? = null

    fun setLogoPosition(margin: Int, offsetX: Int, offsetY: Int, corner: Int) {
        logoMargin = margin
        logoOffsetX = offsetX
        logoOffsetY = offsetY
        logoCorner = corner
        onChanged?.invoke()
    }
}

/** How much data the map loads: fewer loop frames on a slow connection. */
class WSIMapDataManager {
    var isFastConnection = true
}

/** A vector overlay of points (a named place, such as a radar site) that can be turned on over the map. */
class WSIMapGeoOverlay(val name: String, val position: LatLng) {
    private var turnedOn = false

    fun isTurnedOn(mapView: WSIMapView) = turnedOn

    fun turnOnOverlay(mapView: WSIMapView) {
        turnedOn = true
        mapView.invalidate()
    }

    fun turnOffOverlay(mapView: WSIMapView) {
        turnedOn = false
        mapView.invalidate()
    }
}

/**
 * The map of a [WSIMapView]: camera, map type, markers, geo overlays, and the active raster layer
 * with its loop of frames. The loop holds the frames of the current time display mode, as many as
 * the frame looping limit allows; LOOPING steps through them every [FRAME_MILLIS].
 */
class WSIMap internal constructor(private val view: WSIMapView) {
    private val handler = Handler(Looper.getMainLooper())
    private var delegate: WSIMapDelegate? = null
    private var mapType = WSIMapType.LIGHT
    private val markers = ArrayList<WSIMarkerView>()
    private var geoOverlays: List<WSIMapGeoOverlay> = emptyList()
    private val dataManager = WSIMapDataManager()
    private var timeDisplayMode = WSIMapRasterLayerTimeDisplayMode.PAST
    private var dataDisplayMode = WSIMapRasterLayerDataDisplayMode.STATIC
    private var loopTimes: WSIRasterLayerLoopTimes? = null
    private var frame = 0
    internal var fastFrameLimit = 12
    internal var slowFrameLimit = 5

    val context: Context get() = view.context
    val eventBus: EventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build()
    val mapSettings: WSIMapSettings? = WSIMapSettings().apply { onChanged = { view.invalidate() } }
    val availableRasterLayers: List<WSIMapRasterLayer> = WSIMapRasterLayer.all()
    var activeRasterLayer: WSIMapRasterLayer? = null
        private set
    val allGeoOverlays: List<WSIMapGeoOverlay> get() = geoOverlays
    var cameraTarget = LatLng(0.0, 0.0)
        private set
    var cameraZoom = 3.0
        private set

    @get:JvmName("activeRasterLayerTimeDisplayMode")
    val activeRasterLayerTimeDisplayMode: WSIMapRasterLayerTimeDisplayMode get() = timeDisplayMode

    private val stepFrame = object : Runnable {
        override fun run() {
            val count = getFrameCount()
            if (count == 0 || dataDisplayMode != WSIMapRasterLayerDataDisplayMode.LOOPING) return
            frame = (frame + 1) % count
            notifyFrame()
            handler.postDelayed(this, FRAME_MILLIS)
        }
    }

    fun setDelegate(delegate: WSIMapDelegate?) {
        this.delegate = delegate
    }

    fun getMapType() = mapType

    fun setMapType(type: WSIMapType) {
        mapType = type
        view.invalidate()
    }

    fun getMarkers(): List<WSIMarkerView> = markers

    fun addMarker(position: LatLng, icon: Icon?): WSIMarkerView {
        val marker = WSIMarkerView(position, icon)
        markers.add(marker)
        view.invalidate()
        return marker
    }

    fun removeMarker(marker: WSIMarkerView) {
        markers.remove(marker)
        view.invalidate()
    }

    fun setGeoOverlays(overlays: List<WSIMapGeoOverlay>) {
        geoOverlays = overlays
        view.invalidate()
    }

    /** Moves the camera to [target] at [zoom]; the move is posted on [eventBus] and then [callback] is told it finished. */
    fun animateCamera(target: LatLng, zoom: Double, callback: CancelableCallback?) {
        cameraTarget = target
        cameraZoom = zoom
        view.invalidate()
        handler.post {
            eventBus.post(CameraChangedEvent(target, zoom))
            callback?.onFinish()
        }
    }

    fun getDataManager() = dataManager

    fun setActiveRasterLayer(layer: WSIMapRasterLayer, mapView: WSIMapView) {
        activeRasterLayer = layer
        loadLoop()
        frame = nowIndex()
        delegate?.onActiveRasterLayerChanged(layer)
        delegate?.onActveRasterLayerLoopTimesChanged(loopTimes)
        notifyFrame()
    }

    fun getActiveRasterLayerTimeDisplayMode() = timeDisplayMode

    /** A null mode, or the mode in use, changes nothing. */
    fun setActiveRasterLayerTimeDisplayMode(mode: WSIMapRasterLayerTimeDisplayMode?) {
        if (mode == null || mode == timeDisplayMode) return
        timeDisplayMode = mode
        if (activeRasterLayer == null) return
        loadLoop()
        frame = nowIndex()
        delegate?.onActiveRasterLayerTimeDisplayModeChanged(mode)
        delegate?.onActveRasterLayerLoopTimesChanged(loopTimes)
    }

    fun getActiveRasterLayerDataDisplayMode() = dataDisplayMode

    fun setActiveRasterLayerDataDisplayMode(mode: WSIMapRasterLayerDataDisplayMode) {
        if (mode == dataDisplayMode) return
        dataDisplayMode = mode
        handler.removeCallbacks(stepFrame)
        if (mode == WSIMapRasterLayerDataDisplayMode.LOOPING) handler.postDelayed(stepFrame, FRAME_MILLIS)
        delegate?.onActiveRasterLayerDataDisplayModeChanged(mode)
    }

    /** Shows frame [index] of the loop; -1 is the frame of the current time. */
    fun setActiveRasterLayerTilesFrame(index: Int) {
        val count = getFrameCount()
        if (count == 0) return
        frame = if (index < 0) nowIndex() else index.coerceAtMost(count - 1)
        notifyFrame()
    }

    /** Shows the frame of [timeMillis], matched by [selectMode]. */
    fun setActiveRasterLayerTilesTime(timeMillis: Long, selectMode: WSIMapSelectMode) {
        val times = loopTimes ?: return
        val offset = (timeMillis - times.startMilli).toDouble() / times.stepMilli
        val index = if (selectMode == WSIMapSelectMode.FLOOR) Math.floor(offset) else Math.ceil(offset)
        frame = index.toInt().coerceIn(0, getFrameCount() - 1)
        notifyFrame()
    }

    fun getFrameCount(): Int = loopTimes?.let { ((it.endMilli - it.startMilli) / it.stepMilli).toInt() + 1 } ?: 0

    /** The shown frame's index, and its time (0 without a loop). */
    fun getActiveFrame() = frame

    fun getActiveFrameTime(): Long = loopTimes?.let { it.startMilli + frame * it.stepMilli } ?: 0L

    internal fun release() {
        handler.removeCallbacksAndMessages(null)
        dataDisplayMode = WSIMapRasterLayerDataDisplayMode.STATIC
        delegate = null
    }

    /** The loop for the active layer: a layer without past (or future) frames plays the other side only. */
    private fun loadLoop() {
        val layer = activeRasterLayer ?: return
        val mode = when {
            !layer.hasPast() -> WSIMapRasterLayerTimeDisplayMode.FUTURE
            !layer.hasFuture() -> WSIMapRasterLayerTimeDisplayMode.PAST
            else -> timeDisplayMode
        }
        val count = if (dataManager.isFastConnection) fastFrameLimit else slowFrameLimit
        val step = layer.stepMilli
        val now = System.currentTimeMillis() / step * step
        val pastFrames = when (mode) {
            WSIMapRasterLayerTimeDisplayMode.PAST -> count - 1
            WSIMapRasterLayerTimeDisplayMode.FUTURE -> 0
            WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE -> count / 2
        }
        val start = now - pastFrames * step
        loopTimes = WSIRasterLayerLoopTimes(start, start + (count - 1) * step, step, now, mode.name)
    }

    private fun nowIndex() = loopTimes?.let { ((it.nowStartMilli - it.startMilli) / it.stepMilli).toInt() } ?: 0

    private fun notifyFrame() {
        val times = loopTimes ?: return
        val start = times.startMilli + frame * times.stepMilli
        delegate?.onActiveRasterLayerTilesFrameChanged(frame, getFrameCount(), start, start + times.stepMilli, times)
        view.invalidate()
    }

    private companion object {
        const val FRAME_MILLIS = 500L
    }
}
