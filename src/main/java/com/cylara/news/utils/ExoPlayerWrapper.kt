package com.cylara.news.utils

import androidx.media3.exoplayer.ExoPlayer
import com.cylara.news.player.PlayerConfig
import com.cylara.news.videoplayer.VideoConfig
import com.cylara.news.videoplayer.smil.SmilContent

/** A player with the video it was made for; states without a video hold one with no [player]. */
class ExoPlayerWrapper(
    val player: ExoPlayer?,
    val videoConfig: VideoConfig? = null,
    val smilContent: SmilContent? = null,
    val playerConfig: PlayerConfig? = null
)
