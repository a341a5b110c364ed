package com.cylara.news.analytics.adobe

enum class VideoEvent(val value: String) {
    AD_START("ad start"),
    AD_END("ad end"),
    VIDEO_END("video end");

    override fun toString() = value
}
