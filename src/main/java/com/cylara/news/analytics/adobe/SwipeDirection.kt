package com.cylara.news.analytics.adobe

enum class SwipeDirection(val value: String) {
    SWIPE_UP("swipe up"),
    SWIPE_DOWN("swipe down"),
    SWIPE_LEFT("swipe left"),
    SWIPE_RIGHT("swipe right");

    override fun toString() = value
}
