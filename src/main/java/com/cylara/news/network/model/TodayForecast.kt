package com.cylara.news.network.model

import org.json.JSONObject

/** The location search's answer (ConfigUtils.getLocationSearchFormat): the places matching the query. */
data class TodayForecast(val locations: Locations?) {

    data class Locations(val data: List<Place>?)

    /** A place; [name] is its key at the weather service. */
    data class Place(
        val name: String?,
        val latitude: Double?,
        val longitude: Double?,
        val city: String?,
        val state: String?,
        val zipCode: String?,
        val timezone: String?
    )

    companion object {
        /**
         * No "locations" object gives locations null, and no "data" array inside it gives data
         * null, so both levels can be null.
         */
        fun from(json: JSONObject) = TodayForecast(json.optJSONObject("locations")?.let { locations ->
            Locations(locations.objects("data") {
                // Coordinates go through optDouble, so a non-numeric value becomes NaN, not null.
                Place(it.text("name"), it.double("latitude"), it.double("longitude"), it.text("city"), it.text("state"), it.text("zipCode"), it.text("timezone"))
            })
        })
    }
}
