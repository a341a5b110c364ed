package com.cylara.news.analytics

import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.comscore.ComScoreManager
import com.cylara.news.network.model.Video
import javax.inject.Inject

/** A measurement the player reports volume changes to; one that does not measure them ignores them. */
interface AnalyticsTracker {
    fun trackVideoMuted(video: Video) {}

    fun trackVideoUnmuted() {}
}

/** Hands each report to all of [trackers]. */
class AnalyticsDispatcher(private val trackers: List<AnalyticsTracker>) {

    @Inject
    constructor(comScoreManager: ComScoreManager, analyticsManager: AnalyticsManager) : this(listOf(comScoreManager, analyticsManager))

    fun response(report: (AnalyticsTracker) -> Unit) = trackers.forEach(report)
}
