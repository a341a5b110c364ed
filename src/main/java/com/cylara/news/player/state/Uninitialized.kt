/*
 * Carries a given PIP state, and each instance lazily builds its own ExoPlayerWrapper on first
 * player access.
 */
package com.cylara.news.player.state

import com.cylara.news.utils.ExoPlayerWrapper

data class Uninitialized(override val pipState: PIPState) : VideoPlayerState {
    private val lazyPlayer = lazy { ExoPlayerWrapper(null) }

    override val player
        get() = lazyPlayer.value
}
