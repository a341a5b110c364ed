package com.cylara.news.videoplayer

import com.cylara.news.analytics.adobe.VideoEvent

/** Told of the player's video events (ad start and end, video end) for analytics. */
fun interface VideoPlayerListener {
    /**
     * A fun interface, so a lambda can serve as the listener.
     */
    fun onVideoEvent(event: VideoEvent)
}
