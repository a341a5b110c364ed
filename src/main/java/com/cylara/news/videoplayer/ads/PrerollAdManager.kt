package com.cylara.news.videoplayer.ads

import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.adobe.VideoClickType
import javax.inject.Inject
import tv.freewheel.ad.AdResponse

/** Reports the pre-roll ad to analytics: clicks on it, the ads FreeWheel answered with, its completion and the end of the ad break. */
class PrerollAdManager @Inject constructor(private val analyticsManager: AnalyticsManager) {

    fun trackVideoClick(type: VideoClickType) = analyticsManager.trackVideoClick(type)

    /**
     * Records only the number of ads answered, e.g. "ad response, 2 ads".
     */
    fun handleAdResponse(response: AdResponse) = analyticsManager.trackMediaEvent("ad response, ${response.ads.size} ads", null)

    fun onPreRollCompleted() = analyticsManager.trackMediaEvent("ad complete", null)

    /**
     * Kept apart from onPreRollCompleted: ad completion and break end are two events.
     */
    fun onPreRollEnded() = analyticsManager.trackMediaEvent("ad break end", null)
}
