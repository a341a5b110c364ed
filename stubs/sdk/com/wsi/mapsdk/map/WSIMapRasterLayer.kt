// Stand-in for the WSI MapSDK raster layers and their modes (com.wsi.mapsdk.map: WSIMapRasterLayer, WSIMapType, WSIRasterLayerLoopTimes, display and select modes).
package com.wsi.mapsdk.map

/** The base map's look; [title] is how it is named to people. */
enum class WSIMapType(val title: String, val color: Int) {
    LIGHT("Light", 0xFFE8ECEF.toInt()),
    DARK("Dark", 0xFF263238.toInt()),
    SATELLITE_DARK("Satellite Dark", 0xFF1B3A2F.toInt())
}

/** Which frames a raster layer's loop holds, relative to now. */
enum class WSIMapRasterLayerTimeDisplayMode { PAST, FUTURE, PAST_FUTURE }

/** Whether the active raster layer shows one frame or plays its loop. */
enum class WSIMapRasterLayerDataDisplayMode { STATIC, LOOPING }

/** How a time is matched to a frame: the frame at or before it, or at or after it. */
enum class WSIMapSelectMode { FLOOR, CEILING }

/**
 * The frames of the active layer's loop, from [startMilli] to [endMilli] every [stepMilli];
 * [nowStartMilli] is the frame of the current time and [pastFutureMode] the name of the
 * [WSIMapRasterLayerTimeDisplayMode] the loop was made for.
 */
class WSIRasterLayerLoopTimes(
    val startMilli: Long,
    val endMilli: Long,
    val stepMilli: Long,
    val nowStartMilli: Long,
    val pastFutureMode: String
) {
    override fun toString() = "WSIRasterLayerLoopTimes($pastFutureMode, $startMilli..$endMilli step $stepMilli, now $nowStartMilli)"
}

/** A weather raster the map can show, with observed frames ([hasPast]) and/or forecast ones ([hasFuture]). */
class WSIMapRasterLayer internal constructor(
    val name: String,
    private val past: Boolean,
    private val future: Boolean,
    private val legend: String?,
    internal val stepMilli: Long,
    internal val color: Int
) {
    fun hasPast() = past

    fun hasFuture() = future

    /** The name of the legend image for [mode] (the app adds its theme suffix), null when there is none. */
    fun getLegendName(mode: WSIMapRasterLayerTimeDisplayMode?, isPhone: Boolean): String? = legend

    override fun toString() = name

    internal companion object {
        private const val MINUTE = 60_000L

        /** The rasters the map offers. */
        fun all() = listOf(
            WSIMapRasterLayer("Radar", true, true, "legendsradar", 10 * MINUTE, 0x9943A047.toInt()),
            WSIMapRasterLayer("RadarOverSatellite", true, false, "legendsprecipitation4", 10 * MINUTE, 0x9900897B.toInt()),
            WSIMapRasterLayer("Satellite", true, false, null, 15 * MINUTE, 0x99B0BEC5.toInt()),
            WSIMapRasterLayer("Temperature", false, true, "legendstemperature", 60 * MINUTE, 0x99FB8C00.toInt())
        )
    }
}
