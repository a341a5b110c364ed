package com.cylara.news.player

import com.cylara.news.player.state.isActive
import kotlinx.coroutines.flow.first

/**
 * Resets the video processor when the fragment is created. The reset is skipped while
 * picture-in-picture is active, unless neither [autoPlay] nor the player config is enabled.
 */
internal suspend fun PlayerFragment.resetPlayerOnCreate(autoPlay: Boolean) {
    // With the player config enabled, autoPlay is ignored and only an active picture-in-picture
    // state blocks the reset.
    if (playerConfig?.enabled == true) {
        // first() suspends until the flow emits and reads only that value, so a picture-in-picture
        // change after it does not affect this decision.
        val videoState = viewModel.mappedStateFlow.first()
        if (!videoState.pipState.isActive) {
            viewModel.videoProcessorRepository.reset()
        }
    } else {
        // Without autoPlay there is no playback to protect, so the reset runs without reading the
        // state flow.
        if (!autoPlay) {
            viewModel.videoProcessorRepository.reset()
        } else {
            // Same check as when the player config is enabled.
            val videoState = viewModel.mappedStateFlow.first()
            if (!videoState.pipState.isActive) {
                viewModel.videoProcessorRepository.reset()
            }
        }
    }
}
