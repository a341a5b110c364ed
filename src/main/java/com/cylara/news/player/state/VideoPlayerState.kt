package com.cylara.news.player.state

import com.cylara.news.utils.ExoPlayerWrapper

sealed interface VideoPlayerState {
    companion object {
        // Only a VideoState carries a replaceable PIP state; other states are returned unchanged.
        fun VideoPlayerState.withPipState(pipState: PIPState): VideoPlayerState {
            return when (this) {
                is VideoState -> copy(pipState = pipState)
                else -> this
            }
        }
    }

    /**
     * Every state exposes a player, including states that have not loaded a video.
     */
    val player: ExoPlayerWrapper

    val pipState: PIPState
}
