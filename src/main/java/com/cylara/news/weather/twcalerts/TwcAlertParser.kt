package com.cylara.news.weather.twcalerts

import android.content.Context
import android.os.Bundle
import com.cylara.news.R

/**
 * Reads a weather-alert push: `typ` (the alert type the device registered for, see
 * [TwcAlertPayloads]), `headline` (the alert's text) and `location` (the name of the registered
 * location it is for).
 */
object TwcAlertParser {

    /** "<location>: <headline>", the headline alone when no location is named, null without a headline. */
    fun parseAlert(context: Context, data: Bundle): String? {
        // A missing or blank headline gives no alert text at all.
        val headline = data.getString("headline")?.takeIf { it.isNotBlank() } ?: return null
        // A missing or blank location leaves the bare headline.
        val location = data.getString("location")?.takeIf { it.isNotBlank() } ?: return headline
        // The location is the first format argument and the headline the second.
        return context.getString(R.string.twc_alert_message, location, headline)
    }
}
