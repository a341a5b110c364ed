package com.cylara.news.network.model

import org.json.JSONObject

/** A place's weather in a phrase, for the ads' title and description. */
class WeatherSummary(val phrase: Phrase?, private var name: String?) {

    val locationName: String? get() = name

    /**
     * Replaces the server's location name after parsing; the parameter is non-null, so the name
     * cannot be reset to null.
     */
    fun setLocationName(locationName: String) {
        name = locationName
    }

    data class Phrase(val text: String?)

    companion object {
        fun from(json: JSONObject) = WeatherSummary(json.optJSONObject("phrase")?.let { Phrase(it.text("text")) }, json.text("locationName"))
    }
}
