package com.cylara.news.videoplayer.smil

/** The media of a video: the address the player streams from; empty when loading failed. */
data class SmilContent(val url: String? = null)
