package com.cylara.news.weather.twcalerts

import android.content.Context
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.data.room.model.Location2
import com.cylara.news.network.model.config.AlertConfig
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/** The JSON bodies TwcAlertsWorker posts to the weather-alerts server. */
object TwcAlertPayloads {

    /**
     * `{"deviceToken", "platform", "alertTypes": [...], "app", "language", "locations": [{"key",
     * "name", "latitude", "longitude"}]}`: the device follows those alerts of [locations].
     * Throws IllegalArgumentException while there is no push token.
     */
    fun registerPayload(context: Context, preferenceStorage: PreferenceStorage, alertConfig: AlertConfig, locations: List<Location2>): String =
        device(preferenceStorage, alertConfig)
            .put("app", context.packageName)
            .put("language", Locale.getDefault().language)
            .put("locations", JSONArray(locations.map {
                // JSONObject.put with a null value removes the key, so a location lacking a field
                // is sent without it.
                JSONObject().put("key", it.key).put("name", it.name).put("latitude", it.latitude).put("longitude", it.longitude)
            }))
            .toString()

    /** `{"deviceToken", "platform", "alertTypes": [...]}`: the device follows none of those alerts. Throws IllegalArgumentException while there is no push token. */
    fun unregisterPayload(preferenceStorage: PreferenceStorage, alertConfig: AlertConfig): String = device(preferenceStorage, alertConfig).toString()

    private fun device(preferenceStorage: PreferenceStorage, alertConfig: AlertConfig): JSONObject {
        // The token is checked first, so no payload is built without one.
        val token = requireNotNull(preferenceStorage.fcmToken) { "no push token yet" }
        // Without configured alert types, an empty array is sent.
        return JSONObject().put("deviceToken", token).put("platform", "android")
            .put("alertTypes", JSONArray(alertConfig.alertTypes.orEmpty()))
    }
}
