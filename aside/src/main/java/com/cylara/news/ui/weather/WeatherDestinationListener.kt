/*
 * Sets a shared BooleanRef to true on every destination change the NavController reports. The
 * destination and arguments are ignored, and nothing here ever sets the flag back to false.
 */
package com.cylara.news.ui.weather

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class WeatherDestinationListener(
    private val scope: CoroutineScope,
    private val isNavigatingAway: Ref.BooleanRef,
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        // The write runs in a coroutine launched on the given scope rather than directly inside
        // the callback.
        scope.launch {
            isNavigatingAway.element = true
        }
    }
}
