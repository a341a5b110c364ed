/*
 * Forwards player changes to Adobe analytics: each switch between playing and not playing is
 * reported as "play" or "pause", and reaching the ended state as "complete", each with the channel
 * guide item and the player's current position.
 */
package com.cylara.news.player.listener

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.cylara.news.analytics.adobe.AnalyticsManager

/** Reports the video's play, pause and completion to Adobe, with the channel guide item it belongs to. */
class AdobeMediaAnalyticsListener(
    private val analyticsManager: AnalyticsManager,
    private val player: ExoPlayer,
    private val fastGuideItem: String?
) : AnalyticsListener {

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
        // isPlaying turns false on any stop, such as buffering or the end of the video, so each of
        // these is reported as a pause too.
        analyticsManager.trackMediaEvent(if (isPlaying) "play" else "pause", fastGuideItem, player.currentPosition)
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
        if (state == Player.STATE_ENDED) analyticsManager.trackMediaEvent("complete", fastGuideItem, player.currentPosition)
    }
}
