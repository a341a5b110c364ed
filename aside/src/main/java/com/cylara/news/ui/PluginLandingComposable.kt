/*
 * Builds the composable content behind the plugin landing screen, as a Function2 over Composer and
 * changed flags that branches on variant. Variant 0 runs inside NBCULTheme and nests a variant 1
 * instance of the same class as the theme's content. Variant 1 sets up a nav controller, a
 * composition-scoped coroutine scope, a Throttler on that scope and five view models looked up
 * against the fragment's activity. It hands them all to a variant 0 PluginLandingScreenContent and
 * also offers the nav controller through LocalNavController.
 */
package com.cylara.news.ui

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalKt
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.hilt.navigation.compose.HiltViewModelKt
import androidx.lifecycle.viewmodel.compose.ViewModelKt
import androidx.navigation.compose.NavHostControllerKt
import com.cylara.news.core.Throttler
import com.cylara.news.ui.compose.theme.NBCULThemeKt
import com.cylara.news.ui.settings.SettingsViewModel
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import com.cylara.news.viewmodel.LocationViewModel
import com.cylara.news.viewmodel.MapViewModel
import com.cylara.news.weather.HourlyViewModel
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Composable content of the plugin landing screen.
 *
 * Variant 0 wraps the screen in the app theme, any other variant builds the
 * navigation controller, the throttler and the activity-scoped view models.
 */
class PluginLandingComposable(
    val fragment: PluginLandingFragment,
    val variant: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // The body runs unless the low two bits of changed equal 2 and composer.h() is
                // true, and the skip path goes to composer.D(); for example changed = 0 gives 0 !=
                // 2 and always runs, while changed = 2 leaves the outcome to composer.h().
                if ((changed and 3) != 2 || !composer.h()) {
                    NBCULThemeKt.NBCULTheme(
                        false, false,
                        ComposableLambdaKt.c(-171160229, PluginLandingComposable(fragment, 1), composer),
                        composer, 3072, 7
                    )
                } else composer.D()
            }

            else -> {
                if ((changed and 3) != 2 || !composer.h()) {
                    val navController = NavHostControllerKt.b(arrayOf(), composer)
                    val empty = Composer.Companion.a
                    // The value read back is compared by identity with the Composer.Companion.a
                    // sentinel, and only on a match is a new canceller built and handed to
                    // composer.p; otherwise the earlier object is cast and reused, so the scope
                    // below stays the same object across passes.
                    var cancellerValue = composer.w()
                    if (cancellerValue === empty) {
                        val canceller = CompositionScopedCoroutineScopeCanceller(
                            EffectsKt.h(EmptyCoroutineContext, composer)
                        )
                        composer.p(canceller)
                        cancellerValue = canceller
                    }
                    val scope = (cancellerValue as CompositionScopedCoroutineScopeCanceller).a
                    // The Throttler follows the same sentinel pattern and is built on the scope
                    // taken from the canceller, so it must be created after the canceller.
                    var throttlerValue = composer.w()
                    if (throttlerValue === empty) {
                        throttlerValue = Throttler(scope)
                        composer.p(throttlerValue)
                    }
                    val throttler = throttlerValue as Throttler
                    // requireActivity throws IllegalStateException when the fragment is not
                    // attached; the activity and its defaultViewModelCreationExtras are passed to
                    // every lookup below.
                    val activity: ComponentActivity = fragment.requireActivity()

                    // Each of the five blocks has the same shape: two v calls, a factory from
                    // HiltViewModelKt.a, a lookup cast to the requested class, then two J calls;
                    // adding a view model means copying the whole block so the v and J calls stay
                    // paired.
                    composer.v(1890788296)
                    val weatherFactory = HiltViewModelKt.a(activity, composer)
                    composer.v(1729797275)
                    val weatherViewModel = ViewModelKt.b(ComposeWeatherViewModel::class.java, activity, weatherFactory, activity.defaultViewModelCreationExtras, composer) as ComposeWeatherViewModel
                    composer.J()
                    composer.J()

                    composer.v(1890788296)
                    val locationFactory = HiltViewModelKt.a(activity, composer)
                    composer.v(1729797275)
                    val locationViewModel = ViewModelKt.b(LocationViewModel::class.java, activity, locationFactory, activity.defaultViewModelCreationExtras, composer) as LocationViewModel
                    composer.J()
                    composer.J()

                    composer.v(1890788296)
                    val hourlyFactory = HiltViewModelKt.a(activity, composer)
                    composer.v(1729797275)
                    val hourlyViewModel = ViewModelKt.b(HourlyViewModel::class.java, activity, hourlyFactory, activity.defaultViewModelCreationExtras, composer) as HourlyViewModel
                    composer.J()
                    composer.J()

                    composer.v(1890788296)
                    val mapFactory = HiltViewModelKt.a(activity, composer)
                    composer.v(1729797275)
                    val mapViewModel = ViewModelKt.b(MapViewModel::class.java, activity, mapFactory, activity.defaultViewModelCreationExtras, composer) as MapViewModel
                    composer.J()
                    composer.J()

                    composer.v(1890788296)
                    val settingsFactory = HiltViewModelKt.a(activity, composer)
                    composer.v(1729797275)
                    val settingsViewModel = ViewModelKt.b(SettingsViewModel::class.java, activity, settingsFactory, activity.defaultViewModelCreationExtras, composer) as SettingsViewModel
                    composer.J()
                    composer.J()

                    // The same navController is given to LocalNavController and passed directly
                    // into PluginLandingScreenContent, so content reached either way sees one
                    // controller.
                    CompositionLocalKt.a(
                        PluginLandingFragmentKt.LocalNavController.b(navController),
                        ComposableLambdaKt.c(
                            696717851,
                            PluginLandingScreenContent(
                                navController, weatherViewModel, locationViewModel,
                                hourlyViewModel, mapViewModel, settingsViewModel,
                                fragment, throttler
                            ),
                            composer
                        ),
                        composer, 56
                    )
                } else composer.D()
            }
        }
    }
}
