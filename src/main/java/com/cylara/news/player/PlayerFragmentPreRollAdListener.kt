/*
 * Reacts to callbacks from the pre-roll ad view and forwards them into the owning fragment, its
 * view model, the ad manager and comScore streaming analytics. Mute and volume callbacks keep the
 * fragment's audio settings and the view model's volume in step, and full-screen toggles switch
 * the fragment's layout around a paused ad. The ad response stores a ccr measurement value on the
 * fragment, which the later PLAYING or RESUMED state reads into the comScore labels, so it must
 * arrive first for the label to be non-empty. Pre-roll state changes drive analytics calls. Both
 * COMPLETED and FAILED mark the ad finished, remove the ad view and hand control back through
 * onPreRollFinished with the video state given at construction.
 */
package com.cylara.news.player

import android.view.View
import android.widget.FrameLayout
import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.AdvertisementType
import com.cylara.news.analytics.adobe.VideoClickType
import com.cylara.news.analytics.adobe.VideoEvent
import com.cylara.news.player.state.VideoState
import com.cylara.news.videoplayer.ads.NbcPrerollAdView
import com.cylara.news.videoplayer.ads.PreRollState
import com.cylara.news.videoplayer.ads.PreRollState.COMPLETED
import com.cylara.news.videoplayer.ads.PreRollState.FAILED
import com.cylara.news.videoplayer.ads.PreRollState.PAUSED
import com.cylara.news.videoplayer.ads.PreRollState.PLAYING
import com.cylara.news.videoplayer.ads.PreRollState.REQUESTED
import com.cylara.news.videoplayer.ads.PreRollState.RESUMED
import com.cylara.news.R
import timber.log.Timber
import tv.freewheel.ad.AdResponse

internal class PlayerFragmentPreRollAdListener(
        private val fragment: PlayerFragment,
        private val videoState: VideoState
) : NbcPrerollAdView.PrerollAdListener {

    /**
     * A mute toggle clears preRollPending and tracks a MUTE click. The volume becomes 0 when muted
     * and 0.9 otherwise, and it is saved only when the fragment already has a saved volume.
     */
    override fun onMuteChanged(muted: Boolean) {
        with(fragment) {
            preRollPending = false
            audioSettings.isMuted = muted
            viewModel.updateVolume(volume = if (muted) 0f else 0.9f, saveVolume = hasSavedVolume)
            adManager.trackVideoClick(VideoClickType.MUTE)
        }
    }

    /**
     * Uses the same volume mapping as onMuteChanged but leaves preRollPending and click tracking
     * untouched.
     */
    override fun onVolumeChanged(muted: Boolean) {
        with(fragment) {
            viewModel.updateVolume(volume = if (muted) 0f else 0.9f, saveVolume = hasSavedVolume)
            audioSettings.isMuted = muted
        }
    }

    override fun onFullScreenChanged(fullScreen: Boolean) {
        with(fragment) {
            adManager.trackVideoClick(if (fullScreen) VideoClickType.FULL_SCREEN else VideoClickType.COLLAPSE_SCREEN)
            isFullScreen = fullScreen
            // The ad is paused across the layout switch, then resumed with the view model's
            // current volume reapplied.
            adView?.pause()
            if (fullScreen) {
                enterFullScreen()
            } else {
                exitFullScreen()
            }
            adView?.apply {
                resume()
                setAdVolume(viewModel.volume)
            }
        }
    }

    override fun onAdResponse(response: AdResponse) {
        with(fragment) {
            // When any step of the chain is null, ccrMeasurement is null and the label is reported
            // empty.
            ccrMeasurement = response.ads.firstOrNull()?.creatives?.firstOrNull()?.parameters?.get("ccr_measurement")
                    ?.toString()
            adManager.handleAdResponse(response)
        }
    }

    override fun onPreRollStateChanged(preRollState: PreRollState) {
        with(fragment) {
            // Late callbacks are dropped once the fragment is removed, detached or has no
            // activity, because the branches below use requireView and getString.
            if (isRemoving || activity == null || isDetached) {
                return
            }

            when (preRollState) {
                // The volume comes from the videoState captured when this listener was built, not
                // from the view model.
                REQUESTED -> adView?.setAdVolume(videoState.volume)

                RESUMED, PLAYING -> {
                    adView?.setAdVolume(videoState.volume)

                    // track the ad start
                    if (preRollState == PLAYING) {
                        // Only PLAYING counts as an ad start, while RESUMED just reports play
                        // again.
                        Timber.d("===> Track Ad Start")
                        videoAnalyticsListener?.onVideoEvent(VideoEvent.AD_START)
                    }

                    // track the ad play
                    Timber.d("===> Track Ad Play")
                    comScoreManager.apply {

                        // The total duration falls back to 0 when there is no ad view.
                        val labels = buildLabels(
                                appName = viewModel.adConfig.appName,
                                title = viewModel.videoConfig.title,
                                videoAssetId = viewModel.adConfig.videoAssetId,
                                publishedDate = viewModel.videoConfig.publishedDate,
                                adView?.totalDuration ?: 0L,
                                getString(R.string.comscore_c4)
                        )
                        // The value is read from the ccrMeasurement stored in onAdResponse, and
                        // becomes an empty string if none was found.
                        labels["cs_ad_tu"] = ccrMeasurement ?: ""

                        val adMetadata = AdvertisementMetadata.Builder().mediaType(AdvertisementType.ON_DEMAND_PRE_ROLL)
                                .customLabels(labels)
                                .build()

                        // Metadata is sent only for PLAYING. On RESUMED, only notifyPlay is
                        // called, relying on metadata set by an earlier PLAYING.
                        if (preRollState != RESUMED) {
                            Timber.d("Notify Ad meta %s", labels)
                            streamingAnalytics.setMetadata(adMetadata)
                        }
                        streamingAnalytics.notifyPlay()
                        Timber.d("Notify Ad %s", if (preRollState == RESUMED) "Resumed" else "Play")
                    }

                    // The loading indicator is hidden as soon as the ad actually plays.
                    binding.progress.visibility =
                            View.GONE
                }

                PAUSED -> {
                    Timber.d("===> Track Ad Pause")
                    comScoreManager.streamingAnalytics.notifyPause()

                    Timber.d("Notify Ad Pause")
                }

                COMPLETED, FAILED -> {
                    binding.progress.visibility =
                            View.GONE
                    // adFinished is set for both completion and failure.
                    adFinished = true

                    // Only COMPLETED notifies the ad manager, the analytics listener and comScore
                    // of the ad end. FAILED just logs.
                    if (preRollState != FAILED) {
                        Timber.d("===> Track Ad Completed")
                        adManager.onPreRollCompleted()
                        adManager.onPreRollEnded()

                        videoAnalyticsListener?.onVideoEvent(VideoEvent.AD_END)

                        comScoreManager.streamingAnalytics.notifyEnd()

                        Timber.d("Notify Ad End")

                    } else {
                        Timber.d("===> Track Ad Failed")
                    }

                    (requireView() as FrameLayout).removeView(adView)

                    // Runs after the ad view is removed, for both outcomes, using the video state
                    // captured at construction.
                    onPreRollFinished(videoState)
                }
            }
        }
    }
}
