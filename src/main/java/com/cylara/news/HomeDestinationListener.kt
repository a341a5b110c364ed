/*
 * Reacts to navigation inside the home screen, and the id given at construction decides which of
 * two jobs an instance does. Id 0 highlights the watch tab item from the destination's arguments,
 * updates breaking news, collapses the expanded tablet layout in portrait and saves the chosen tab
 * as the home page. Any other id only toggles the back-press callback.
 */
package com.cylara.news

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.cylara.news.news.HomePage
import com.cylara.news.extension.isLandscape
import com.cylara.news.network.model.config.TabBarItem
import com.cylara.news.R
import com.cylara.news.utils.MarketUtils
import androidx.core.os.BundleCompat
import androidx.work.impl.utils.TabBarHighlightPoster

class HomeDestinationListener(
    private val fragment: HomeFragment,
    private val id: Int
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        when (id) {
            0 -> {
                // The watch highlight is skipped in RSN markets and when no tab bar item URL
                // contains ://tab/watch.
                if (!MarketUtils.isRsnMarket()) {
                    fragment.mainViewModel.tabBarItems?.firstOrNull {
                        it.url?.contains("://tab/watch") == true
                    }?.let {
                        // tabUrl comes from a TabBarItem stored under "args". A missing bundle, a
                        // missing parcelable or a null url gives an empty string. API 33 and above
                        // use the typed BundleCompat call; older versions use the untyped getter
                        // plus a cast.
                        val tabUrl = arguments?.let { bundle ->
                            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                BundleCompat.getParcelable(bundle, "args", TabBarItem::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                bundle.getParcelable<Parcelable>("args")
                            } as TabBarItem?)?.url
                        } ?: ""

                        // Posting to the fragment's view runs the highlight later on the main
                        // thread rather than inside this callback.
                        fragment.requireView().post(TabBarHighlightPoster(12, fragment, tabUrl))
                    }
                }

                fragment.updateBreakingNews(destination)

                // Only tablets in portrait collapse. The == true check treats an unset expanded
                // state as collapsed.
                if (fragment.isTabletLayout && !fragment.requireContext().isLandscape() && fragment.layoutViewModel.expandedState.value == true) {
                    fragment.layoutViewModel.setExpanded(false)
                }

                // Destinations outside these six tabs leave the saved home page unchanged.
                when (destination.id) {
                    R.id.tabNews -> fragment.preferenceStorage.saveHomePage(HomePage.NEWS.value)
                    R.id.tabVideoHub -> fragment.preferenceStorage.saveHomePage(HomePage.VIDEO.value)
                    R.id.tabWeather -> fragment.preferenceStorage.saveHomePage(HomePage.WEATHER.value)
                    R.id.tabWatch -> fragment.preferenceStorage.saveHomePage(HomePage.FAST_CHANNEL.value)
                    R.id.tabAccount -> fragment.preferenceStorage.saveHomePage(HomePage.ACCOUNT.value)
                    R.id.tabScores -> fragment.preferenceStorage.saveHomePage(HomePage.SCORES.value)
                }
            }
            else -> {
                // Back handling is only active outside the main tabs.
                val destinationId = destination.id
                // Watch and Account are not in this list, so the back callback stays enabled
                // there.
                fragment.onBackPressedCallback.isEnabled =
                    destinationId != R.id.tabNews && destinationId != R.id.tabWeather &&
                        destinationId != R.id.tabVideoHub && destinationId != R.id.tabScores
            }
        }
    }
}
