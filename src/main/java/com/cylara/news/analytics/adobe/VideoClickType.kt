package com.cylara.news.analytics.adobe

enum class VideoClickType(val value: String) {
    FULL_SCREEN("full screen"),
    COLLAPSE_SCREEN("collapse screen"),
    PLAY("play"),
    PAUSE("pause"),
    MENU("menu"),
    MUTE("mute"),
    CLOSED_CAPTION("closed caption");

    override fun toString() = value
}
