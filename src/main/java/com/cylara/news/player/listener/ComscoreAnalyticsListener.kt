/*
 * Drives comScore streaming analytics from the player. The first time playback starts, it builds
 * labels from the app name, title, asset id, published date, duration and c4, and sets them as
 * content metadata before notifying play. Losing playback notifies pause, and reaching the ended
 * state notifies end. metadataSet is its only state, so metadata is sent once per listener
 * instance.
 */
package com.cylara.news.player.listener

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.comscore.streaming.ContentMetadata
import com.cylara.news.analytics.comscore.ComScoreManager
import com.cylara.news.videoplayer.VideoConfig
import com.cylara.news.videoplayer.ads.PrerollConfig

/** Measures the video's content with comScore: its metadata when it first plays, then play, pause and end. */
class ComscoreAnalyticsListener(
    private val comScoreManager: ComScoreManager,
    private val player: ExoPlayer,
    private val videoConfig: VideoConfig,
    private val adConfig: PrerollConfig,
    private val c4: String
) : AnalyticsListener {

    /**
     * Set after the first metadata call, so later play events skip building labels.
     */
    private var metadataSet = false

    override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
        val streamingAnalytics = comScoreManager.streamingAnalytics
        // Any stop of playback, buffering included, counts as a pause.
        if (!isPlaying) {
            streamingAnalytics.notifyPause()
            return
        }
        // Labels are built at first play rather than at construction, so player.duration is read
        // once media is playing and its length is more likely known than the unset value it has
        // before.
        if (!metadataSet) {
            val labels = comScoreManager.buildLabels(
                adConfig.appName, videoConfig.title, adConfig.videoAssetId, videoConfig.publishedDate, player.duration, c4
            )
            streamingAnalytics.setMetadata(ContentMetadata.Builder().customLabels(labels).build())
            metadataSet = true
        }
        streamingAnalytics.notifyPlay()
    }

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
        // The pause notice from isPlaying turning false can arrive around the same time as this
        // end notice.
        if (state == Player.STATE_ENDED) comScoreManager.streamingAnalytics.notifyEnd()
    }
}
