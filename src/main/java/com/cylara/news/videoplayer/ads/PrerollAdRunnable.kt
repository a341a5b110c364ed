package com.cylara.news.videoplayer.ads

/**
 * Requests the pre-roll ad on [adView] for the video [videoId] at [contentUrl] ([contentPath]),
 * with the config's [advertising] parameters, the user's [location] ("lat,lon" or "") and mParticle id.
 */
class PrerollAdRunnable(
    private val adView: NbcPrerollAdView,
    private val isFeatureFlagsEnabled: Boolean,
    private val contentPath: String,
    private val contentUrl: String,
    private val location: String,
    private val advertising: Map<String, String>,
    private val videoId: String,
    private val mParticleId: String?
) : Runnable {

    override fun run() {
        // These keys override same-named advertising entries, and a null mParticle id is sent as
        // an empty value. NbcPrerollAdView then adds its own keys over these.
        adView.requestAd(
            advertising + mapOf(
                "featureFlags" to isFeatureFlagsEnabled.toString(),
                "contentPath" to contentPath,
                "contentUrl" to contentUrl,
                "location" to location,
                "videoId" to videoId,
                "mParticleId" to mParticleId.orEmpty()
            )
        )
    }
}
