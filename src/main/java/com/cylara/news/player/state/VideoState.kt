/*
 * Holds the full playback state: play and buffering flags, volume, ad, player and video configs,
 * the player wrapper, and the PIP state. player returns exoPlayer, and only code in this module
 * can construct it.
 */
package com.cylara.news.player.state

import com.cylara.news.player.PlayerConfig
import com.cylara.news.utils.ExoPlayerWrapper
import com.cylara.news.videoplayer.VideoConfig
import com.cylara.news.videoplayer.ads.PrerollConfig

data class VideoState internal constructor(
    val play: Boolean,
    val volume: Float,
    val adConfig: PrerollConfig,
    val playerConfig: PlayerConfig?,
    val videoConfig: VideoConfig,
    val exoPlayer: ExoPlayerWrapper,
    override val pipState: PIPState,
    val buffering: Boolean
) : VideoPlayerState {
    override val player get() = exoPlayer
}
