/*
 * Runs on the controls' picture-in-picture click and asks the shared video repository to start
 * picture-in-picture.
 */
package com.cylara.news.player

class PipClickChangedAction(private val playerFragment: PlayerFragment) {

    fun run() {
        playerFragment.viewModel.videoProcessorRepository.startPictureInPicture()
    }
}
