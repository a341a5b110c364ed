/*
 * Turns the controls' full-screen toggle into an analytics click, tracked first, and then into the
 * fragment entering or leaving full screen, which changes orientation, system bars and views.
 */
package com.cylara.news.player

import com.cylara.news.analytics.adobe.VideoClickType
import com.cylara.news.videoplayer.view.NbcPlayerControlView

class FullScreenModeListener(private val playerFragment: PlayerFragment) :
    NbcPlayerControlView.OnFullScreenModeChangedListener {

    override fun onFullScreenModeChanged(isFullScreen: Boolean) {
        val videoClickType = if (isFullScreen) VideoClickType.FULL_SCREEN else VideoClickType.COLLAPSE_SCREEN
        playerFragment.analyticsManager.trackVideoClick(videoClickType)
        if (isFullScreen) {
            playerFragment.enterFullScreen()
        } else {
            playerFragment.exitFullScreen()
        }
    }
}
