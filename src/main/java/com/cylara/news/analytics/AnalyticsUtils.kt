package com.cylara.news.analytics

import com.cylara.news.network.model.Video

object AnalyticsUtils {
    /** The address analytics name a video's page by: the address it is shared as. */
    fun getPageUrl(video: Video) = video.videoUrl.orEmpty()
}
