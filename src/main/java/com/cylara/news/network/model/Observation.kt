package com.cylara.news.network.model

import org.json.JSONObject

/**
 * The weather at one time: now, or an hour of the forecast. Values without a Metric/Imperial pair
 * are in the units the forecast was asked for. [label] is the condition's icon code (see
 * ConfigUtils.formatObservation); times look like "07:05:00 AM".
 */
data class Observation(
    val time: String?,
    val label: String?,
    val condition: String?,
    val conditionDescription: String?,
    val temperature: Int?,
    val temperatureMetric: String?,
    val temperatureImperial: String?,
    val feelsLikeMetric: String?,
    val feelsLikeImperial: String?,
    val precipitation: String?,
    val precipitationChance: String?,
    val snow: String?,
    val humidity: String?,
    val windCompass: String?,
    val windSpeed: String?,
    val windGust: String?,
    val windDegrees: Int?,
    val windDirection: String?,
    val visibility: String?,
    val dewPoint: String?,
    val sunrise: String?,
    val sunset: String?,
    val moonrise: String?,
    val moonset: String?
) {
    companion object {
        /**
         * Only temperature and windDegrees are read as Int (a number or numeric text, 0 if
         * neither). Every other member is text, so "temperatureMetric" stays the server's string.
         * Each value is null when its member is absent or null.
         */
        fun from(json: JSONObject) = with(json) {
            Observation(
                text("time"), text("label"), text("condition"), text("conditionDescription"), int("temperature"),
                text("temperatureMetric"), text("temperatureImperial"), text("feelsLikeMetric"), text("feelsLikeImperial"),
                text("precipitation"), text("precipitationChance"), text("snow"), text("humidity"),
                text("windCompass"), text("windSpeed"), text("windGust"), int("windDegrees"), text("windDirection"),
                text("visibility"), text("dewPoint"), text("sunrise"), text("sunset"), text("moonrise"), text("moonset")
            )
        }
    }
}
