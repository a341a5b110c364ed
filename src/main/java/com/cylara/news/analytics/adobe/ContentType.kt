package com.cylara.news.analytics.adobe

enum class ContentType(val value: String) {
    WEATHER("weather"),
    VIDEO("video");

    override fun toString() = value
}
