package com.cylara.news.network.model.config

import com.cylara.news.network.model.text
import org.json.JSONObject

/** The station the app belongs to (config "site"): its call letters and kind, as ads target them. */
data class SiteConfig(val call: String?, val stationType: String?) {
    companion object {
        /**
         * Both values are null when their members are absent or null.
         */
        fun from(json: JSONObject) = SiteConfig(json.text("call"), json.text("stationType"))
    }
}
