/*
 * Single loading state that reports Inactive(0) and builds its ExoPlayerWrapper only on first
 * player access.
 */
package com.cylara.news.player.state

import com.cylara.news.utils.ExoPlayerWrapper

object Loading : VideoPlayerState {
    private val lazyPlayer = lazy { ExoPlayerWrapper(null) }

    override val player
        get() = lazyPlayer.value

    override val pipState = Inactive(0)
}
