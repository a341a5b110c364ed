package com.cylara.news.analytics.adobe

enum class ContinuousPlay(val value: String) {
    FIRST_PLAY("first play");

    override fun toString() = value
}
