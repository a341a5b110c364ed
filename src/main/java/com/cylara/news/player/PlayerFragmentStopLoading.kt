/*
 * Clears the loading flag in the view model's video processor repository.
 */
package com.cylara.news.player

internal fun PlayerFragment.stopLoading() {
    viewModel.videoProcessorRepository.setLoading(false)
}
