package com.cylara.news.network.model

import org.json.JSONObject

/** The forecast server's answer for one place (ConfigUtils.forecastUrlFormat). */
data class WeatherData(
    val currentObservation: Observation?,
    val hourlyForecasts: ArrayList<Observation>?,
    val dailyForecasts: ArrayList<DailyForecast>?,
    val links: WeatherLinks?,
    val alerts: Alerts?
) {
    /** How many weather alerts and school closings are out for the place. */
    data class Alerts(val weather: Count?, val schoolClosing: Count?)

    data class Count(val count: Int)

    companion object {
        /**
         * The hourly and daily lists keep the server's order; an absent array gives null, not an
         * empty list.
         */
        fun from(json: JSONObject) = WeatherData(
            json.optJSONObject("currentObservation")?.let(Observation::from),
            json.objects("hourlyForecasts", Observation::from),
            json.objects("dailyForecasts", DailyForecast::from),
            json.optJSONObject("links")?.let { WeatherLinks(it.text("weatherAlertsUrl"), it.text("schoolClosingUrl")) },
            json.optJSONObject("alerts")?.let { alerts ->
                fun count(name: String) = alerts.optJSONObject(name)?.let { Count(it.optInt("count")) }
                Alerts(count("weather"), count("schoolClosing"))
            }
        )
    }
}

/** The pages with the place's weather alerts and school closings. */
data class WeatherLinks(val weatherAlertsUrl: String?, val schoolClosingUrl: String?)
