/*
 * Turns each emitted video player state into player activity, a picture-in-picture handover, a
 * preroll ad or a live-data fallback for the given fragment. An active pip state marks the player
 * active at once. A VideoState hides the progress bar and uses its pip state to choose between
 * launching the pip activity, playing directly or running a preroll first. Uninitialized, loading
 * and error states either just hide the progress bar under active pip, or switch to observing the
 * view model's live data and recreate the view. Binding views are changed directly, so collection
 * needs the main thread.
 */
package com.cylara.news.player

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.cylara.news.NbcFragment
import com.cylara.news.PIPActivity
import com.cylara.news.player.state.Active
import com.cylara.news.player.state.ErrorState
import com.cylara.news.player.state.Inactive
import com.cylara.news.player.state.InactivePostTransition
import com.cylara.news.player.state.Launching
import com.cylara.news.player.state.Loading
import com.cylara.news.player.state.Uninitialized
import com.cylara.news.player.state.VideoPlayerState
import com.cylara.news.player.state.VideoState
import com.cylara.news.player.state.isActive
import com.cylara.news.videoplayer.ads.NbcPrerollAdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * The collector holds only the fragment, and every decision is read from the fragment and its view
 * model at emit time.
 */
class PlayerFragmentVideoStateCollector(val fragment: PlayerFragment) : FlowCollector<VideoPlayerState> {
    override suspend fun emit(value: VideoPlayerState) {
        // This check comes before the state type, so an Active pip state wins even for loading or
        // error states and nothing else is done.
        if (value.pipState is Active) {
            fragment.setPlayerActive(true)
        } else {
            when (value) {
                is VideoState -> {
                    fragment.binding.progress.visibility = View.GONE
                    // The result says whether the embedded player counts as active: true after a
                    // pip handover or when pip is already active, false otherwise, including every
                    // Inactive path even when playback starts there.
                    val playerActive = when (value.pipState) {
                        is Launching -> {
                            // Only hand over to picture-in-picture when the user allows it
                            val context = fragment.requireContext()
                            // A missing AppOpsManager counts as not allowed.
                            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                            val pipAllowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Both branches ask whether this app's uid may use
                                // picture-in-picture, and any mode other than allowed blocks the
                                // handover.
                                appOps != null && appOps.unsafeCheckOpNoThrow(
                                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), context.packageName
                                ) == AppOpsManager.MODE_ALLOWED
                            } else {
                                appOps != null && appOps.checkOpNoThrow(
                                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), context.packageName
                                ) == AppOpsManager.MODE_ALLOWED
                            }
                            if (pipAllowed) {
                                // Full screen is left before the pip activity starts.
                                if (fragment.isFullScreen) {
                                    fragment.exitFullScreen()
                                }
                                // The view model's load video event is handed to PIPActivity under
                                // the key arg_loadvideo.
                                val intent = Intent(fragment.requireContext(), PIPActivity::class.java)
                                    .putExtra("arg_loadvideo", fragment.viewModel.loadVideoEvent)
                                fragment.startActivity(intent)
                                // Detaching the player after starting the activity leaves this
                                // fragment's player view without a player.
                                fragment.binding.playerView.player = null
                                true
                            } else {
                                false
                            }
                        }

                        is Active -> true
                        is Inactive, is InactivePostTransition -> {
                            // A playable start video, or an enabled player config, starts playback
                            // straight away and skips all preroll handling.
                            if (fragment.viewModel.startVideo.isPlayable) {
                                fragment.playVideo(value)
                            } else if (fragment.playerConfig?.enabled == true) {
                                fragment.playVideo(value)
                            } else {
                                // Otherwise autoplay on resume follows the config, and falls back
                                // to false when there is no config.
                                fragment.autoPlayOnResume = fragment.playerConfig?.autoPlay ?: false
                                val lastEndTime = fragment.lastVideoEndTime
                                val resumePos = fragment.viewModel.resumePosition
                                when {
                                    // When both times exist and sameDay reports they are not on
                                    // the same day, playback starts without an ad.
                                    lastEndTime != null && resumePos != null &&
                                        !NbcFragment.sameDay(resumePos, lastEndTime) -> {
                                        fragment.playVideo(value)
                                    }

                                    // A preroll was already started for this fragment, so no
                                    // second ad is created; playback starts only once that ad
                                    // has finished.
                                    lastEndTime == null && fragment.prerollStarted -> {
                                        if (fragment.prerollFinished) fragment.playVideo(value)
                                    }

                                    else -> {
                                        // Show the preroll ad on top of the player
                                        fragment.prerollStarted = true
                                        // The ad view gets the view model's ad config and the
                                        // current full-screen flag, and its listener is built with
                                        // this VideoState so playback can start from it later.
                                        fragment.adView = NbcPrerollAdView(fragment.requireActivity())
                                        fragment.adView?.setAdConfig(fragment.viewModel.adConfig)
                                        fragment.adView?.setFullScreen(fragment.isFullScreen)
                                        fragment.adView?.setListener(
                                            PlayerFragmentPreRollAdListener(
                                                fragment, value
                                            )
                                        )
                                        (fragment.requireView() as FrameLayout).addView(fragment.adView)
                                        // The ad request runs on the IO dispatcher within the view
                                        // lifecycle scope, so it is cancelled when the view is
                                        // destroyed.
                                        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                                            fragment.requestPreRollAd()
                                        }
                                    }
                                }
                            }
                            // This is false even when playVideo ran in one of the branches above.
                            false
                        }
                    }
                    fragment.setPlayerActive(playerActive)
                }

                is Uninitialized, Loading, is ErrorState -> {
                    // With pip active only the spinner is hidden, and the live-data path below is
                    // skipped.
                    if (value.pipState.isActive) {
                        fragment.binding.progress.visibility = View.GONE
                    } else {
                        // The observer of an earlier such emission is replaced, so each later
                        // live-data change is handled once.
                        fragment.viewModel.stateLiveData.removeObservers(fragment.viewLifecycleOwner)
                        // The observer is bound to the view lifecycle, so it stops receiving
                        // changes once the view is destroyed.
                        fragment.viewModel.stateLiveData.observe(fragment.viewLifecycleOwner) {
                            when (it) {
                                is VideoState -> {
                                    fragment.playVideo(it)
                                    fragment.setPlayerActive(true)
                                }

                                // An invalid id or a missing video hides the spinner and shows the
                                // error text instead of the player.
                                InvalidVideoId, NoVideo -> {
                                    fragment.setPlayerActive(false)

                                    fragment.binding.progress.visibility = View.GONE
                                    fragment.binding.error.visibility = View.VISIBLE
                                }

                                else -> {
                                    fragment.setPlayerActive(false)
                                }
                            }
                        }
                        // Recreating the view is posted to the player view's message queue, so it
                        // runs after this emit returns rather than in the middle of it.
                        fragment.binding.playerView.post { fragment.recreateView() }
                    }
                }
            }
        }
    }
}
