/*
 * Handles the controls' play, menu, mute and caption clicks. Each click is tracked in analytics.
 * Play/pause and mute also write to the shared video repository and the fragment's state.
 */
package com.cylara.news.player

import com.cylara.news.analytics.adobe.VideoClickType
import com.cylara.news.videoplayer.view.NbcPlayerControlView

class PlayerControlListener(private val playerFragment: PlayerFragment) :
    NbcPlayerControlView.OnComponentListener {

    override fun onPlayPauseClick(play: Boolean) {
        playerFragment.analyticsManager.trackVideoClick(if (play) VideoClickType.PLAY else VideoClickType.PAUSE)
        playerFragment.viewModel.videoProcessorRepository.playRequested = play
    }

    override fun onMenuClick() {
        playerFragment.analyticsManager.trackVideoClick(VideoClickType.MENU)
    }

    override fun onMuteClick(mute: Boolean) {
        val repository = playerFragment.viewModel.videoProcessorRepository
        // Unmuting sets a fixed 0.9, not the level before muting. When the repository already
        // holds a saved volume, that value is overwritten with the same number.
        val volume = if (mute) 0f else 0.9f
        if (playerFragment.hasSavedVolume) {
            repository.savedVolume = volume
        }
        repository.volume = volume
        // A mute click counts as no user volume change, so the flag is cleared.
        playerFragment.userVolumeChanged = false
        playerFragment.playerControlView().muted = mute
        playerFragment.analyticsManager.trackVideoClick(VideoClickType.MUTE)
    }

    override fun onClosedCaptionClick() {
        playerFragment.analyticsManager.trackVideoClick(VideoClickType.CLOSED_CAPTION)
    }
}
