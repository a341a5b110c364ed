/*
 * Fetches the mParticle ID by suspending, then switches to the main dispatcher and posts a
 * PrerollAdRunnable onto the fragment's ad view, built from the video config, remote feature
 * flags, last location and advertising settings. If there is no ad view, nothing is posted.
 */
package com.cylara.news.player

import com.cylara.news.videoplayer.ads.PrerollAdRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun PlayerFragment.requestPreRollAd() {
    val mParticleId = viewModel.fetchMParticleId()

    Timber.d("MParticleId - $mParticleId")
    withContext(Dispatchers.Main) {
        adView?.let { view ->
            view.post(
                PrerollAdRunnable(
                    adView = view,
                    isFeatureFlagsEnabled = if (configUtils.isFeatureFlagEnabled()) configUtils.fetchRemoteConfig().featureFlags?.flag?.enabled
                        ?: false else false,
                    contentPath = viewModel.videoConfig.contentPath,
                    contentUrl = viewModel.videoConfig.contentUrl,
                    location = lastLocation?.let {
                        // A coordinate pair is sent only if both values are non-zero, so 40.7,0.0
                        // gives "". A null location also gives "".
                        if (it.latitude != 0.0 && it.longitude != 0.0)
                            "${it.latitude},${it.longitude}"
                        else ""
                    } ?: "",
                    advertising = configUtils.getAdvertising(),
                    videoId = viewModel.videoConfig.mediaId,
                    mParticleId = mParticleId
                )
            )
        }
    }
}
