package com.cylara.news.network.model.config

import com.cylara.news.network.model.text
import com.cylara.news.network.model.texts
import org.json.JSONObject

/** The weather-alerts server (config "weather.alerts"): where to register, and the kinds of alert asked for. */
data class AlertConfig(val endpoints: Endpoints?, val alertTypes: List<String>?) {

    data class Endpoints(val registerUrl: String?, val unregisterUrl: String?)

    companion object {
        /**
         * Without "endpoints" both URLs are null; without "alertTypes" the list is null rather
         * than empty.
         */
        fun from(json: JSONObject) = AlertConfig(
            json.optJSONObject("endpoints")?.let { Endpoints(it.text("registerUrl"), it.text("unregisterUrl")) },
            json.texts("alertTypes")
        )
    }
}
