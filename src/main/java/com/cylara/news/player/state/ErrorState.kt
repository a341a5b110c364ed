package com.cylara.news.player.state

import com.cylara.news.utils.ExoPlayerWrapper

/** The video could not be loaded; [reason] is InvalidVideoId or NoVideo. */
data class ErrorState(val reason: Any, override val pipState: PIPState) : VideoPlayerState {
    /**
     * lazy: the empty wrapper is built only when it is first read.
     */
    override val player by lazy { ExoPlayerWrapper(null) }
}
