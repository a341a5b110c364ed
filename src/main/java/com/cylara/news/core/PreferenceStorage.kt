package com.cylara.news.core

/** The app's stored settings. */
interface PreferenceStorage {
    fun getLastConfigUpdateTime(): Long
    fun setLastConfigUpdateTime(time: Long)

    fun saveUsPrivacyOptOut(optOut: Int)
    fun saveUsPrivacyString(usPrivacy: String)

    /** The tab the app opens on; [saveHomePage] stores the same value. */
    var lastHomePage: String?
    fun saveHomePage(homePage: String)

    /** The weather radar's layer: a map raster's name, or the live radar's label; [getSelectedLayerName] reads the same. */
    val selectedLayer: String?
    fun setSelectedLayer(layer: String)
    fun getSelectedLayerName(): String?
    /** The names of the geo overlays turned on over the radar map. */
    var selectedOverlays: Set<String>?
    /** The radar map's type, by its title. */
    var mapType: String?
    /** The radar timeline's past / future mode, by its name. */
    fun setTimeDisplayMode(mode: String)
    fun getTimeDisplayMode(): String?

    /** Whether the forecast shows metric units; imperial until set. */
    fun isMetricUnits(): Boolean
    /** The hourly chart's graph type, stored by its enum name (NbcChartView.GraphType). */
    fun saveGraphType(graphType: String)
    fun savedGraphType(): String?
    /** Whether ad views request the ad network's test units instead of the app's. */
    val isDebugAds: Boolean

    /** The push token the weather-alerts server sends alerts to. */
    var fcmToken: String?
    /** Whether the alerts server holds a registration of this device (TwcAlertsWorker). */
    fun isTwcAlertsRegistered(): Boolean
    fun setTwcAlertsRegistered(registered: Boolean)
    fun setTwcAlertsUnregistered(unregistered: Boolean)
}
