package com.cylara.news.core

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** [PreferenceStorage] in the app's SharedPreferences. */
@Singleton
class SharedPreferenceStorage @Inject constructor(
    @ApplicationContext context: Context
) : PreferenceStorage {

    /**
     * MODE_PRIVATE keeps the file to this app. The context is the application's, so this singleton
     * holds no activity.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** -1 until the first config update is recorded. */
    override fun getLastConfigUpdateTime() = prefs.getLong(KEY_LAST_CONFIG_UPDATE, -1L)

    /**
     * apply() updates memory at once and writes to disk in the background; a get right after sees
     * the new value.
     */
    override fun setLastConfigUpdateTime(time: Long) = prefs.edit().putLong(KEY_LAST_CONFIG_UPDATE, time).apply()

    override fun saveUsPrivacyOptOut(optOut: Int) = prefs.edit().putInt(KEY_US_PRIVACY_OPT_OUT, optOut).apply()

    override fun saveUsPrivacyString(usPrivacy: String) = prefs.edit().putString(KEY_US_PRIVACY_STRING, usPrivacy).apply()

    /**
     * Setting null removes the key, so the getter gives null again.
     */
    override var lastHomePage: String?
        get() = prefs.getString(KEY_HOME_PAGE, null)
        set(value) = prefs.edit().putString(KEY_HOME_PAGE, value).apply()

    override fun saveHomePage(homePage: String) {
        lastHomePage = homePage
    }

    override val selectedLayer: String?
        get() = prefs.getString(KEY_SELECTED_LAYER, null)

    override fun setSelectedLayer(layer: String) = prefs.edit().putString(KEY_SELECTED_LAYER, layer).apply()

    /**
     * Same value as selectedLayer; null until setSelectedLayer stored one.
     */
    override fun getSelectedLayerName() = selectedLayer

    /**
     * The set from getStringSet must not be changed in place; write a new set through the setter.
     */
    override var selectedOverlays: Set<String>?
        get() = prefs.getStringSet(KEY_SELECTED_OVERLAYS, null)
        set(value) = prefs.edit().putStringSet(KEY_SELECTED_OVERLAYS, value).apply()

    override var mapType: String?
        get() = prefs.getString(KEY_MAP_TYPE, null)
        set(value) = prefs.edit().putString(KEY_MAP_TYPE, value).apply()

    override fun setTimeDisplayMode(mode: String) = prefs.edit().putString(KEY_TIME_DISPLAY_MODE, mode).apply()

    /**
     * Null until setTimeDisplayMode stores a mode.
     */
    override fun getTimeDisplayMode(): String? = prefs.getString(KEY_TIME_DISPLAY_MODE, null)

    /** [listener] hears changes of the stored settings by key (SharedPreferences holds it weakly). */
    fun registerPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)

    fun unregisterPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)

    override var fcmToken: String?
        get() = prefs.getString(KEY_FCM_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_FCM_TOKEN, value).apply()

    /**
     * False until a registration is recorded.
     */
    override fun isTwcAlertsRegistered() = prefs.getBoolean(KEY_TWC_ALERTS_REGISTERED, false)

    override fun setTwcAlertsRegistered(registered: Boolean) = prefs.edit().putBoolean(KEY_TWC_ALERTS_REGISTERED, registered).apply()

    /** Unregistering drops the registration too, so the registered flag goes with it. */
    override fun setTwcAlertsUnregistered(unregistered: Boolean) = setTwcAlertsRegistered(!unregistered)

    /**
     * False until the key is stored.
     */
    override fun isMetricUnits() = prefs.getBoolean(KEY_METRIC_UNITS, false)

    override fun saveGraphType(graphType: String) = prefs.edit().putString(KEY_GRAPH_TYPE, graphType).apply()

    override fun savedGraphType(): String? = prefs.getString(KEY_GRAPH_TYPE, null)

    override val isDebugAds: Boolean
        get() = prefs.getBoolean(KEY_DEBUG_ADS, false)

    /**
     * These strings are the keys in the stored file: renaming one loses the values already saved
     * under it.
     */
    companion object {
        const val PREFS_NAME = "news_preferences"
        const val KEY_LAST_CONFIG_UPDATE = "last_config_update_time"
        const val KEY_US_PRIVACY_OPT_OUT = "us_privacy_opt_out"
        const val KEY_US_PRIVACY_STRING = "IABUSPrivacy_String"
        const val KEY_HOME_PAGE = "home_page"
        const val KEY_SELECTED_LAYER = "SELECTED_LAYER"
        const val KEY_SELECTED_OVERLAYS = "SELECTED_OVERLAYS"
        const val KEY_MAP_TYPE = "MAP_TYPE"
        const val KEY_TIME_DISPLAY_MODE = "time_display_mode"
        const val KEY_METRIC_UNITS = "metric_units"
        const val KEY_GRAPH_TYPE = "hourly_graph_type"
        const val KEY_DEBUG_ADS = "debug_ads"
        const val KEY_FCM_TOKEN = "fcm_token"
        const val KEY_TWC_ALERTS_REGISTERED = "twc_alerts_registered"
    }
}
