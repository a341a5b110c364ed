/*
 * Reacts to each non-null playback event from the view model's state flow for as long as the
 * calling coroutine keeps collecting. Track changes warn with a toast about unsupported video or
 * audio and remember the last tracks seen. Player errors drop a pending handler message and, when
 * playback fell behind the live window, rewrite saved start values. Playback state changes toggle
 * the end card, controls and player visibility, and report completion to the listeners.
 */
package com.cylara.news.player

import android.view.View
import android.widget.Toast
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.cylara.news.analytics.adobe.VideoEvent
import com.cylara.news.R
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun PlayerFragment.collectPlaybackEvents() {
    viewModel.state.filterNotNull().collect {
        when (it) {
            is TrackChange -> {
                // This is a reference comparison rather than equality, so the same Tracks object
                // arriving again is skipped and each warning toast appears once per new tracks
                // instance.
                if (it.tracks !== viewModel.currentTracks) {
                    if (it.tracks.containsType(C.TRACK_TYPE_VIDEO)) {
                        // With true, tracks that only exceed the device's capabilities still count
                        // as supported, so the toast appears only when no track of the type is
                        // usable.
                        if (!it.tracks.isTypeSupported(C.TRACK_TYPE_VIDEO, true)) {
                            Toast.makeText(requireContext(), R.string.error_unsupported_video, Toast.LENGTH_LONG).show()
                        }
                    }
                    if (it.tracks.containsType(C.TRACK_TYPE_AUDIO)) {
                        if (!it.tracks.isTypeSupported(C.TRACK_TYPE_AUDIO, true)) {
                            Toast.makeText(requireContext(), R.string.error_unsupported_audio, Toast.LENGTH_LONG).show()
                        }
                    }
                    // The tracks are stored even when a toast was shown, so later emissions of
                    // this instance are ignored.
                    viewModel.currentTracks = it.tracks
                }
            }

            is PlayerError -> {
                val error = it.exception
                // Message code 1 is removed on every player error, not only on a live-window
                // error, and nothing is removed when handler is null.
                handler?.removeMessages(1)
                if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                    // Playback fell behind the live window: clear the saved start position.
                    val savedStateHandle = viewModel.savedStateHandle
                    // Resetting the saved position to C.INDEX_UNSET and C.TIME_UNSET makes the next
                    // start begin at the live edge rather than seeking back into the expired
                    // window.
                    savedStateHandle["auto-pause"] = false
                    savedStateHandle["start-item-idx"] = C.INDEX_UNSET
                    savedStateHandle["start-posi"] = C.TIME_UNSET
                }
            }

            is PlayingState -> {
                when (it.playbackState) {
                    Player.STATE_BUFFERING -> {
                        // Buffering hides a visible end card and brings the controls back only
                        // while playback is enabled.
                        if (isPlaybackEnabled()) {
                            if (binding.endVideo.visibility == View.VISIBLE) {
                                setEndVideoVisible(false)
                            }
                            playerView?.controlView?.showControls()
                        }
                    }

                    Player.STATE_READY -> {
                        // playerHidden is cleared on every ready state, but the view is changed
                        // only when it was hidden.
                        if (playerHidden) {
                            binding.playerView.visibility = View.VISIBLE
                        }
                        playerHidden = false
                    }

                    // The video-end analytics event is sent before the completion listener is
                    // told, and either listener may be null.
                    Player.STATE_ENDED -> {
                        videoAnalyticsListener?.onVideoEvent(VideoEvent.VIDEO_END)
                        completionListener?.onVideoComplete()
                    }
                }
            }
        }
    }
}
