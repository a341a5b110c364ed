package com.cylara.news.network.model.config

import com.cylara.news.network.model.double
import com.cylara.news.network.model.text
import org.json.JSONObject

/** A radar site of the market (config "weather.radarSites"): [type] "fixed" or "mobile". */
data class RadarLayerConfig(val site: String?, val type: String?, val name: String?, val latitude: Double?, val longitude: Double?) {
    companion object {
        /**
         * type is kept as the server's text; values other than "fixed" or "mobile" pass through
         * unchanged.
         */
        fun from(json: JSONObject) = RadarLayerConfig(json.text("site"), json.text("type"), json.text("name"), json.double("latitude"), json.double("longitude"))
    }
}
