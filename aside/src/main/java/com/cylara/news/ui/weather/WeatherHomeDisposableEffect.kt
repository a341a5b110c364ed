/*
 * On each invoke, creates a fresh BooleanRef that a WeatherDestinationListener and a
 * WeatherHomeListenerAction both use. The listener is registered on navController first, and only
 * then is the action launched in scope. The same listener object is then handed to the returned
 * WeatherHomeDisposeResult together with navController.
 */
package com.cylara.news.ui.weather

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class WeatherHomeDisposableEffect(
    private val navController: NavController,
    private val scope: CoroutineScope,
    private val viewModel: ComposeWeatherViewModel,
    private val currentWeatherNavigation: (Any?) -> Unit,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        // A new flag is created on every invoke, so each run of the effect starts at false and
        // never sees an earlier run's value.
        val isNavigatingAway = Ref.BooleanRef()
        val destinationListener =
            WeatherDestinationListener(
                scope,
                isNavigatingAway
            )
        navController.addOnDestinationChangedListener(destinationListener)
        scope.launch {
            WeatherHomeListenerAction(
                viewModel,
                isNavigatingAway,
                currentWeatherNavigation,
                navController
            ).launch()
        }
        return WeatherHomeDisposeResult(
                navController,
                destinationListener
            )
    }
}
