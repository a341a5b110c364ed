package com.cylara.news.analytics.adobe

enum class VideoPlayerType(val value: String) {
    WEATHER_PLAYER("weather player");

    override fun toString() = value
}
