/*
 * Reads the market's location from config JSON; latitude and longitude parse as doubles, and any
 * absent or null member becomes null.
 */
package com.cylara.news.network.model.config

import com.cylara.news.network.model.double
import com.cylara.news.network.model.text
import org.json.JSONObject

/** The market's location (config "location"). */
data class LocationConfig(val latitude: Double?, val longitude: Double?, val zipCode: String?) {
    companion object {
        fun from(json: JSONObject) = LocationConfig(json.double("latitude"), json.double("longitude"), json.text("zipCode"))
    }
}
