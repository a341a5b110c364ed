/*
 * Names the weather screens' analytics actions; value is the text sent as the action name, and
 * toString returns it.
 */
package com.cylara.news.analytics.adobe

enum class ActionModule(val value: String) {
    WEATHER_CLICK("weather click"),
    RADAR_SWIPE("radar swipe"),
    HOURLY_FORECAST("hourly forecast"),
    HOURLY_FORECAST_SWIPE("hourly forecast swipe"),
    WEATHER_CURRENT_LOCATION("weather current location"),
    WEATHER_MARKET_LOCATION("weather market location"),
    WEATHER_USER_ADDED_LOCATION("weather user added location");

    override fun toString() = value
}
