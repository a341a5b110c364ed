package com.cylara.news.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Tracks

/** What the player last reported to the view model. */
sealed interface PlayerState

data class TrackChange(val tracks: Tracks) : PlayerState

data class PlayerError(val exception: PlaybackException) : PlayerState

/**
 * playbackState is kept as the raw Int; this type does not restrict its values.
 */
data class PlayingState(val playbackState: Int) : PlayerState

/** Why no video could be loaded: the video has no id. */
data object InvalidVideoId

/** Why no video could be loaded: the video has no media URL. */
data object NoVideo
