// Stand-in for the WSI MapSDK map view (com.wsi.mapsdk.map.WSIMapView, its ready callback, delegate and view controller).
package com.wsi.mapsdk.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.weather.pangea.geom.LatLng
import com.weather.pangea.model.overlay.Anchor
import com.wsi.mapcalloutsbasic.WSIMapGeoCalloutView
import com.wsi.mapsdk.radar.RadarStatusManager
import com.wsi.mapsdk.radar.SmartRadarManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.hypot
import kotlin.math.pow

/** Called once the map can be used. */
fun interface OnWSIMapViewReadyCallback {
    fun onWSIMapViewReady(mapView: WSIMapView)
}

/** Shows the callout of a tapped geo overlay feature. */
interface WSIMapViewDelegate {
    fun showGeoCallout(calloutView: WSIMapGeoCalloutView)
}

/** Settings of the map's raster animation. */
class WSIMapViewController internal constructor(private val map: WSIMap) {
    /** At most [fastLimit] frames in a loop on a fast connection, [slowLimit] otherwise; used from the next loop on. */
    fun setRasterLayerFrameLoopingLimit(fastLimit: Int, slowLimit: Int) {
        map.fastFrameLimit = fastLimit
        map.slowFrameLimit = slowLimit
    }
}

/**
 * The map view. The stand-in renders no map: it fills itself with the map type's colour, tints it
 * with the active raster layer's colour, and writes the layer's name and the shown frame's time;
 * markers and turned-on geo overlays are drawn around the camera's target. A tap near a turned-on
 * geo overlay hands its callout to the delegate.
 */
class WSIMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val wsiMap = WSIMap(this)
    val smartRadarManager: SmartRadarManager? = SmartRadarManager(this)
    val radarStatusManager: RadarStatusManager? = RadarStatusManager()
    private val controller = WSIMapViewController(wsiMap)
    private var delegate: WSIMapViewDelegate? = null
    private var readyCallback: OnWSIMapViewReadyCallback? = null
    private val density = resources.displayMetrics.density
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 20 * density
    }
    private val smallPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * density }
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE53935.toInt() }
    private val timeFormat = SimpleDateFormat("h:mm a", Locale.US)

    /** Between onCreate and onDestroy. */
    var isReady = false
        private set

    fun getWSIMap() = wsiMap

    fun getWSIMapViewController() = controller

    fun setDelegate(delegate: WSIMapViewDelegate?) {
        this.delegate = delegate
    }

    /** The callback is called (posted) once the map is ready, at once if it already is. */
    fun setOnMapReadyCallback(callback: OnWSIMapViewReadyCallback?) {
        readyCallback = callback
        if (isReady) postReady()
    }

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            if (it.containsKey(KEY_LATITUDE)) {
                wsiMap.animateCamera(LatLng(it.getDouble(KEY_LATITUDE), it.getDouble(KEY_LONGITUDE)), it.getDouble(KEY_ZOOM), null)
            }
        }
        isReady = true
        if (readyCallback != null) postReady()
    }

    fun onStart() = Unit

    fun onResume() = Unit

    fun onPause() = Unit

    fun onStop() = Unit

    fun onSaveInstanceState(outState: Bundle) {
        outState.putDouble(KEY_LATITUDE, wsiMap.cameraTarget.latitude)
        outState.putDouble(KEY_LONGITUDE, wsiMap.cameraTarget.longitude)
        outState.putDouble(KEY_ZOOM, wsiMap.cameraZoom)
    }

    fun onDestroy() {
        isReady = false
        readyCallback = null
        wsiMap.release()
        smartRadarManager?.stop()
    }

    private fun postReady() {
        post { if (isReady) readyCallback?.onWSIMapViewReady(this) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mapType = wsiMap.getMapType()
        canvas.drawColor(mapType.color)
        val layer = wsiMap.activeRasterLayer
        layer?.let { canvas.drawColor(it.color) }
        val textColor = if (mapType == WSIMapType.LIGHT) Color.BLACK else Color.WHITE
        labelPaint.color = textColor
        smallPaint.color = textColor
        val cx = width / 2f
        val cy = height / 2f
        if (layer != null) {
            val live = if (smartRadarManager?.isEnabled == true) " (live)" else ""
            // Above the centre, where the shown location's marker sits.
            canvas.drawText(layer.name + live, cx, cy - 3.5f * labelPaint.textSize, labelPaint)
            val frameTime = wsiMap.getActiveFrameTime()
            if (frameTime > 0) canvas.drawText(timeFormat.format(Date(frameTime)), cx, cy - 2.2f * labelPaint.textSize, labelPaint)
        }
        wsiMap.allGeoOverlays.filter { it.isTurnedOn(this) }.forEach { overlay ->
            val (x, y) = project(overlay.position)
            canvas.drawCircle(x, y, 6 * density, overlayPaint)
            canvas.drawText(overlay.name, x + 8 * density, y, smallPaint)
        }
        wsiMap.getMarkers().forEach { marker ->
            val icon = marker.icon ?: return@forEach
            val (x, y) = project(marker.position)
            val w = icon.drawable.intrinsicWidth.coerceAtLeast(1)
            val h = icon.drawable.intrinsicHeight.coerceAtLeast(1)
            val top = if (icon.anchor == Anchor.CENTER) y - h / 2f else y - h
            icon.drawable.setBounds((x - w / 2f).toInt(), top.toInt(), (x + w / 2f).toInt(), (top + h).toInt())
            icon.drawable.draw(canvas)
        }
        wsiMap.mapSettings?.let { settings ->
            val margin = settings.logoMargin.toFloat()
            val y = if (settings.logoCorner == 1) margin + smallPaint.textSize else height - margin
            canvas.drawText("WSI", margin + settings.logoOffsetX, y + settings.logoOffsetY, smallPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val delegate = delegate ?: return true
            val nearest = wsiMap.allGeoOverlays.filter { it.isTurnedOn(this) }.minByOrNull {
                val (x, y) = project(it.position)
                hypot(x - event.x, y - event.y)
            } ?: return true
            val (x, y) = project(nearest.position)
            if (hypot(x - event.x, y - event.y) <= TAP_RADIUS_DP * density) {
                delegate.showGeoCallout(WSIMapGeoCalloutView(context, nearest.name, x, y))
            }
        }
        return true
    }

    /** The screen point of [position]: the camera's target is the view's centre. */
    private fun project(position: LatLng): Pair<Float, Float> {
        val pixelsPerDegree = 256 * 2.0.pow(wsiMap.cameraZoom) / 360 * density
        val x = width / 2f + ((position.longitude - wsiMap.cameraTarget.longitude) * pixelsPerDegree).toFloat()
        val y = height / 2f - ((position.latitude - wsiMap.cameraTarget.latitude) * pixelsPerDegree).toFloat()
        return x to y
    }

    companion object {
        private const val KEY_LATITUDE = "wsi_map_latitude"
        private const val KEY_LONGITUDE = "wsi_map_longitude"
        private const val KEY_ZOOM = "wsi_map_zoom"
        private const val TAP_RADIUS_DP = 24
        private var apiKey: String? = null

        /** The key the maps are used with; the stand-in takes any. */
        fun setApiKey(context: Context, key: String) {
            apiKey = key
        }

        /** Prepares the SDK before the first map view is created. */
        fun initBeforeCreate(context: Context) = Unit

        /** Whether a key was set. */
        fun isAuthorized() = apiKey != null
    }
}
