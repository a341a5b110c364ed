/*
 * Observes home-screen LiveData with one of two behaviors picked by id. Id 0 takes a Boolean
 * search-open flag and syncs the scrim, keyboard, bottom sheet and search back stack to it. Other
 * ids take an ApiResult, refresh breaking news on success, log errors and ignore loading.
 */
package com.cylara.news

import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.cylara.news.core.extensions.deactivateKeyboard
import com.cylara.news.network.ApiResult
import com.cylara.news.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import timber.log.Timber

class HomeObserver(private val fragment: HomeFragment, private val id: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (id) {
            0 -> {
                fragment.viewBinding!!.run {
                    // The scrim shows only on phones while search is open, and a null scrimView is
                    // skipped. value must be a non-null Boolean or the cast throws.
                    searchLayout.scrimView?.visibility =
                        if (value as Boolean && !fragment.isTabletLayout) View.VISIBLE else View.GONE
                }
                // Closing search hides the keyboard via the search bar's root view.
                if (!(value as Boolean))
                    fragment.viewBinding!!.run {
                        searchBar.rootView.deactivateKeyboard()
                    }
                // An open search expands the bottom sheet and a closed one hides it. Nothing
                // happens if there is no behavior.
                fragment.bottomSheetBehavior?.state =
                    if (value) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HIDDEN
                if (!value) {
                    // The view lookup guards findNavController, so the pop runs only when a search
                    // host view exists. inclusive false keeps searchFragment as the top entry.
                    fragment.requireActivity().findViewById<View>(R.id.search)
                        ?.let {
                            Navigation.findNavController(
                                fragment.requireActivity(),
                                R.id.search
                            )
                        }?.popBackStack(R.id.searchFragment, false)
                }
            }
            else -> (value as ApiResult).let { result ->
                when (result) {
                    is ApiResult.Loading -> {}
                    is ApiResult.Success<*> -> fragment.updateBreakingNews(null)
                    is ApiResult.Error -> Timber.e(
                        result.throwable,
                        "Error downloading breaking items"
                    )
                }
            }
        }
    }
}
