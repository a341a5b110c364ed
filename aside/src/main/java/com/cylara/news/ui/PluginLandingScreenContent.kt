/*
 * Renders one of three pieces of the plugin landing UI from a single Function2 over Composer,
 * chosen by a variant that only the three public constructors set. All of them store their
 * arguments in the same nine slots, mostly typed Any?, and invoke casts the slots back according
 * to the variant, so a slot means something different in each case. Variant 0 builds a
 * WeatherNavCallback and passes it to NavHostKt.a as the graph builder, variant 1 forwards
 * everything to ForecastScreen, and variant 2 draws the tablet or phone settings dialog depending
 * on MarketUtils.isTablet.
 */
package com.cylara.news.ui

import androidx.activity.compose.BackHandlerKt
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHostKt
import com.cylara.identity.network.api.WeatherNavCallback
import com.cylara.news.core.Throttler
import com.cylara.news.ui.forecast.ForecastScreenKt
import com.cylara.news.ui.forecast.ForecastUiModel
import com.cylara.news.ui.settings.SettingsCallback
import com.cylara.news.ui.settings.SettingsDialogCallback
import com.cylara.news.ui.settings.SettingsDialogKt
import com.cylara.news.ui.settings.SettingsMenuListItem
import com.cylara.news.ui.settings.SettingsSelectionCallback
import com.cylara.news.ui.settings.SettingsToggleCallback
import com.cylara.news.ui.settings.SettingsViewModel
import com.cylara.news.utils.MarketUtils
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import com.cylara.news.viewmodel.LocationViewModel
import com.cylara.news.viewmodel.MapViewModel
import com.cylara.news.weather.HourlyViewModel
import com.cylara.news.weather.navigation.WeatherSettingsDetail

/**
 * Composable content used by the plugin landing screen.
 *
 * The [variant] selects what is rendered:
 * - 0: the [NavHostController]'s nav host, built by [WeatherNavCallback].
 * - 1: the forecast screen.
 * - 2: the settings dialog, in its tablet or phone form.
 */
class PluginLandingScreenContent private constructor(
    val variant: Int,
    val primary: Any?,
    val secondary: Any?,
    val locationModel: LocationViewModel,
    val tertiary: Any?,
    val mapState: Any?,
    val fourth: Any?,
    val settingsModel: SettingsViewModel,
    val fifth: Any?
) : Function2<Composer, Int, Unit> {

    /**
     * Sets variant 2: primary is the selected menu item, secondary the close action, tertiary the
     * action passed as onAction, mapState the nullable toggle state, fourth the item click handler
     * and fifth the state holding the menu items.
     */
    constructor(
        primary: SettingsMenuListItem?,
        secondary: Function0<Unit>,
        locationModel: LocationViewModel,
        settingsModel: SettingsViewModel,
        tertiary: Function0<Unit>,
        mapState: MutableState<Boolean?>,
        fourth: Function1<Any?, Unit>,
        fifth: MutableState<List<SettingsMenuListItem>>
    ) : this(2, primary, secondary, locationModel, tertiary, mapState, fourth, settingsModel, fifth)

    /**
     * Sets variant 1, keeping the arguments in ForecastScreen's order; fourth and fifth may be
     * null and are later cast as nullable.
     */
    constructor(
        primary: ScrollState,
        secondary: ComposeWeatherViewModel,
        locationModel: LocationViewModel,
        tertiary: HourlyViewModel,
        mapState: MapViewModel,
        fourth: ForecastUiModel?,
        settingsModel: SettingsViewModel,
        fifth: Fragment?,
        changed: Int
    ) : this(1, primary, secondary, locationModel, tertiary, mapState, fourth, settingsModel, fifth)

    /**
     * Sets variant 0, with the nav controller in primary, the fragment in fourth and the throttler
     * in fifth; this argument order differs from the private constructor, where fourth comes
     * before settingsModel.
     */
    constructor(
        primary: NavHostController,
        secondary: ComposeWeatherViewModel,
        locationModel: LocationViewModel,
        tertiary: HourlyViewModel,
        mapState: MapViewModel,
        settingsModel: SettingsViewModel,
        fourth: PluginLandingFragment,
        fifth: Throttler
    ) : this(0, primary, secondary, locationModel, tertiary, mapState, fourth, settingsModel, fifth)

    /**
     * Every cast here depends on the variant matching the constructor that built the object; a
     * wrong pairing ends in ClassCastException, though generic type arguments in the casts are not
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (variant) {
            0 -> {
                if ((changedFlags and 3) != 2 || !composer.h()) {
                    val weatherViewModel = secondary as ComposeWeatherViewModel
                    // The results of composer.y for all seven captured inputs are OR-ed, so a
                    // change in any one of them, or the sentinel on the first read, rebuilds
                    // WeatherNavCallback; otherwise the earlier callback is reused.
                    var changed = composer.y(weatherViewModel)
                    changed = changed or composer.y(locationModel)
                    val hourlyViewModel = tertiary as HourlyViewModel
                    changed = changed or composer.y(hourlyViewModel)
                    val mapViewModel = mapState as MapViewModel
                    changed = changed or composer.y(mapViewModel)
                    changed = changed or composer.y(settingsModel)
                    val fragment = fourth as PluginLandingFragment
                    changed = changed or composer.y(fragment)
                    val throttler = fifth as Throttler
                    changed = changed or composer.y(throttler)
                    var builder = composer.w()
                    if (changed || builder === Composer.Companion.a) {
                        val callback = WeatherNavCallback(
                            weatherViewModel, locationModel, hourlyViewModel,
                            mapViewModel, settingsModel, fragment, throttler
                        )
                        composer.p(callback)
                        builder = callback
                    }
                    // The builder is cast to Function1<NavGraphBuilder, Unit>, so
                    // WeatherNavCallback must implement Function1 or the cast throws.
                    NavHostKt.a(
                        primary as NavHostController,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        builder as Function1<NavGraphBuilder, Unit>,
                        composer,
                        48
                    )
                } else composer.D()
            }

            1 -> {
                // Unlike the other branches, variant 1 never consults changedFlags or
                // composer.h(), and calls ForecastScreen on every invocation with flags from
                // RecomposeScopeImplKt.a(1) in place of the incoming ones.
                val forcedFlags = RecomposeScopeImplKt.a(1)
                ForecastScreenKt.ForecastScreen(
                    primary as ScrollState,
                    secondary as ComposeWeatherViewModel,
                    locationModel,
                    tertiary as HourlyViewModel,
                    mapState as MapViewModel,
                    fourth as ForecastUiModel?,
                    settingsModel,
                    fifth as Fragment?,
                    composer,
                    forcedFlags
                )
            }

            else -> {
                if ((changedFlags and 3) != 2 || !composer.h()) {
                    // The device check picks the branch on each pass; tablet and phone each open
                    // their own L group with a different key and close it with F, and every L
                    // needs its F for the groups to stay balanced.
                    val tablet = MarketUtils.isTablet()
                    val empty = Composer.Companion.a
                    val items = fifth as MutableState<List<SettingsMenuListItem>>
                    val selected = primary as SettingsMenuListItem?
                    val onClose = secondary as Function0<Unit>
                    val onAction = tertiary as Function0<Unit>
                    val toggleState = mapState as MutableState<Boolean?>
                    val onItemClick = fourth as Function1<Any?, Unit>
                    if (tablet) {
                        composer.L(1836987910)
                        // With nothing selected, the units entry is selected first
                        if (selected == null) {
                            // first throws NoSuchElementException when no item has detail
                            // WeatherSettingsDetail.Units, so the tablet dialog expects the menu
                            // list to hold that entry whenever nothing is selected.
                            val unitsItem = items.value.first { it.detail == WeatherSettingsDetail.Units }
                            settingsModel.selectMenuItem(unitsItem)
                        }
                        // SettingsCallback(4, onClose) is rebuilt only when composer.K reports a
                        // new onClose or the sentinel comes back, so the back handler keeps one
                        // callback object while onClose stays the same.
                        val closeChanged = composer.K(onClose)
                        var backCallback = composer.w()
                        if (closeChanged || backCallback === empty) {
                            backCallback = SettingsCallback(4, onClose)
                            composer.p(backCallback)
                        }
                        BackHandlerKt.a(false, backCallback as Function0<Unit>, composer, 0, 1)
                        val menuItems = items.value
                        // The selection callback captures selected, settingsModel and onClose, so
                        // a change in any of the three produces a new SettingsSelectionCallback.
                        val selectionChanged = composer.y(selected) or composer.y(settingsModel) or composer.K(onClose)
                        var selectionCallback = composer.w()
                        if (selectionChanged || selectionCallback === empty) {
                            selectionCallback = SettingsSelectionCallback(selected, settingsModel, onClose)
                            composer.p(selectionCallback)
                        }
                        // The !! requires the toggle state to hold a Boolean by the time the
                        // tablet dialog draws; a null value throws NullPointerException, and the
                        // phone branch applies the same rule.
                        val toggled = toggleState.value!!
                        val settingsChanged = composer.y(settingsModel)
                        var toggleCallback = composer.w()
                        if (settingsChanged || toggleCallback === empty) {
                            // SettingsToggleCallback depends only on settingsModel, so it is
                            // rebuilt only when that changes or on the first read.
                            toggleCallback = SettingsToggleCallback(settingsModel, 2)
                            composer.p(toggleCallback)
                        }
                        SettingsDialogKt.TabletSettingsDialog(
                            0, composer, selected, settingsModel, locationModel,
                            menuItems, onAction, selectionCallback as Function0<Unit>,
                            toggleCallback as Function1<Any?, Unit>, onItemClick,
                            toggled
                        )
                        composer.F()
                    } else {
                        composer.L(1838106638)
                        val menuItems = items.value
                        val toggled = toggleState.value!!
                        val closeChanged = composer.K(onClose)
                        var closeCallback = composer.w()
                        if (closeChanged || closeCallback === empty) {
                            // The phone dialog gets SettingsCallback(5, onClose) where the tablet
                            // one gets the selection callback, and it sets no default selection,
                            // so selected may reach PhoneSettingsDialog as null.
                            closeCallback = SettingsCallback(5, onClose)
                            composer.p(closeCallback)
                        }
                        // SettingsDialogCallback captures settingsModel, onClose and toggleState,
                        // and a change in any of them, or the sentinel, rebuilds it.
                        val dialogChanged = composer.y(settingsModel) or composer.K(onClose) or composer.K(toggleState)
                        var dialogCallback = composer.w()
                        if (dialogChanged || dialogCallback === empty) {
                            dialogCallback = SettingsDialogCallback(settingsModel, onClose, toggleState)
                            composer.p(dialogCallback)
                        }
                        SettingsDialogKt.PhoneSettingsDialog(
                            0, composer, selected, settingsModel, locationModel,
                            menuItems, onAction, closeCallback as Function0<Unit>,
                            dialogCallback as Function1<Any?, Unit>, onItemClick,
                            toggled
                        )
                        composer.F()
                    }
                } else composer.D()
            }
        }
    }
}
