/*
 * Parses one day of the forecast from JSON, reading each field through the shared text reader.
 */
package com.cylara.news.network.model

import org.json.JSONObject

/** One day of the ten-day forecast; [label] is the condition's icon code. */
data class DailyForecast(
    val day: String?,
    val label: String?,
    val conditionDescription: String?,
    val highMetric: String?,
    val highImperial: String?,
    val lowMetric: String?,
    val lowImperial: String?,
    val precipitationChance: String?
) {
    companion object {
        fun from(json: JSONObject) = with(json) {
            // The arguments are positional and must stay in the constructor's order; an absent or
            // null member gives null.
            DailyForecast(
                text("day"), text("label"), text("conditionDescription"), text("highMetric"), text("highImperial"),
                text("lowMetric"), text("lowImperial"), text("precipitationChance")
            )
        }
    }
}
