package com.cylara.news.analytics.adobe

enum class Template(val value: String) {
    WEATHER_LANDING("weather landing"),
    VIDEOS("videos");

    override fun toString() = value
}
