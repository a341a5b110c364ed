package com.cylara.news.network.model.config

import com.cylara.news.network.model.text
import org.json.JSONObject

/** The app's place in the ad network (config "content"): the ad slot root [id] and its region. */
data class ContentConfig(val id: String?, val regionCode: String?) {
    companion object {
        /**
         * Either member absent or null gives null, not an empty string.
         */
        fun from(json: JSONObject) = ContentConfig(json.text("id"), json.text("regionCode"))
    }
}
