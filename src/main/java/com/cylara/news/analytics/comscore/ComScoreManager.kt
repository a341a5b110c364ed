package com.cylara.news.analytics.comscore

import com.comscore.Analytics
import com.comscore.streaming.StreamingAnalytics
import com.cylara.news.analytics.AnalyticsTracker
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/** The app's comScore measurement. */
@Singleton
class ComScoreManager @Inject constructor() : AnalyticsTracker {

    /**
     * Hands a OneTrust consent status (1 given, 0 withheld, anything else unknown) to comScore as
     * its user-consent label, "1", "0" or "".
     */
    fun setPrivacyStatus(status: Int) {
        val consent = when (status) {
            1 -> "1"
            0 -> "0"
            else -> ""
        }
        Timber.d("comScore %s = %s", CONSENT_LABEL, consent)
        runCatching {
            Analytics.getConfiguration().setPersistentLabel(CONSENT_LABEL, consent)
            Analytics.notifyHiddenEvent()
        }.onFailure { Timber.w(it, "comScore not available") }
    }

    /** The streaming measurement of the video being played, its ads and its content. */
    val streamingAnalytics by lazy { StreamingAnalytics() }

    /** comScore's labels of a video: publisher, title, asset id, digital airing date, length in ms and C4. */
    fun buildLabels(appName: String, title: String, videoAssetId: String, publishedDate: String, duration: Long, c4: String) =
        mutableMapOf("ns_st_pu" to appName, "ns_st_ep" to title, "ns_st_ci" to videoAssetId, "ns_st_ddt" to publishedDate, "ns_st_cl" to duration.toString(), "c4" to c4)

    private companion object {
        const val CONSENT_LABEL = "cs_ucfr"
    }
}
