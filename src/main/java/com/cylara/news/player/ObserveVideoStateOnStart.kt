/*
 * Feeds the view model's mapped video state into the fragment's collector only while the
 * fragment's view is at least started.
 */
package com.cylara.news.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.filter

suspend fun PlayerFragment.observeVideoStateAfterOnStart() {

    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Emissions are skipped while the view model reports it is preparing.
        viewModel.mappedStateFlow.filter { !viewModel.isPreparing }
            .collect(PlayerFragmentVideoStateCollector(this@observeVideoStateAfterOnStart))
    }
}
