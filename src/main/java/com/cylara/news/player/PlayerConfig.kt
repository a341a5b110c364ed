package com.cylara.news.player

import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * How a host wants its player: [enabled] plays without a pre-roll ad, [autoPlay] starts playback
 * on resume, [skipAnalytics] turns off the player's analytics, [fastGuideItem] names the channel
 * guide item the video belongs to, if any.
 */
data class PlayerConfig(
    val enabled: Boolean = false,
    val autoPlay: Boolean = true,
    val skipAnalytics: Boolean = false,
    val fastGuideItem: String? = null
) : Serializable

/** Implemented by the view model that maps the repository's states for the player fragment. */
interface VideoPlayerStateDelegate

/** An activity that wants to know when the user shares the video. */
interface ShareListener {
    fun onShare()
}

/** Whether the user muted the player (on the video or its pre-roll ad); the next video starts so. */
@Singleton
class AudioSettings @Inject constructor() {
    /**
     * Kept only in memory, so it is unmuted again after the process restarts.
     */
    var isMuted = false
}

/** Told when the video has played to its end. */
fun interface VideoCompletionListener {
    /**
     * A fun interface, so a Kotlin lambda can be passed where this listener is expected.
     */
    fun onVideoComplete()
}
