package com.cylara.news.analytics.adobe

enum class WeatherClickType(val value: String) {
    RADAR_DEFAULT("radar default"),
    RADAR_FULL_SCREEN("radar full screen"),
    LOCATION_BAR("location bar"),
    MORE_CONDITIONS("more conditions"),
    SEE_LESS("see less"),
    PAUSE_RADAR("pause"),
    PLAY_RADAR("play");

    override fun toString() = value
}
