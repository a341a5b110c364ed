/*
 * Supplies the composable content for two weather screens through one four-argument function,
 * picking the path by kind, which the constructor fixes: the constructor taking a Throttler gives
 * kind 0, the one taking a ForecastUiModel gives kind 1. Kind 0 renders the weather home for a
 * navigation back stack entry, first seeding stored weather modules from configuration and
 * remembering two callbacks bound to the landing fragment. Kind 1 lays out a column of
 * current-conditions sections, then one padded box per selected module with box ads after some of
 * them, registering every section in a shared name-to-key map through addToViewTree. The fields
 * model, contentState and fragment hold different types per kind, so each branch casts them back
 * to what its constructor stored.
 */
package com.cylara.news.ui

import actions.ThrottledActions
import androidx.compose.animation.AnimationModifierKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PrimitiveResources_androidKt
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import com.cylara.news.core.Throttler
import com.cylara.news.ui.compose.ComposeExtensionKt
import com.cylara.news.ui.compose.WeatherAdType
import com.cylara.news.ui.forecast.ForecastScreenKt
import com.cylara.news.ui.forecast.ForecastUiModel
import com.cylara.news.ui.forecast.MeetTheTeamKt
import com.cylara.news.ui.forecast.VideoForecastKt
import com.cylara.news.ui.forecast.WeatherModule
import com.cylara.news.ui.settings.SettingsViewModel
import com.cylara.news.ui.weather.WeatherHomeKt
import com.cylara.news.ui.weather.tenday.TenDayForecastKt
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import com.cylara.news.viewmodel.LocationViewModel
import com.cylara.news.viewmodel.MapViewModel
import com.cylara.news.weather.HourlyViewModel
import com.cylara.news.weather.navigation.WeatherTab
import com.nbcuni.nbcots.nbcconnecticut.android.R
import java.util.HashMap
import outline.ComposeOutlines

class WeatherScreenContent : Function4<Any?, Any?, Any?, Any?, Any?> {
    val kind: Int
    /**
     * Holds a ForecastUiModel in kind 1 and a SettingsViewModel in kind 0.
     */
    val model: Any?
    val weatherViewModel: ComposeWeatherViewModel
    /**
     * A MutableState whose value is the selected module list in kind 1; the PluginLandingFragment
     * in kind 0.
     */
    val contentState: Any?
    val hourlyViewModel: HourlyViewModel
    /**
     * A Fragment in kind 1, later passed to VideoForecast; the Throttler in kind 0.
     */
    val fragment: Any?
    val locationViewModel: LocationViewModel
    val mapViewModel: MapViewModel

    /**
     * Forecast-column variant (kind 1); argument in invoke must be the view-tree map and
     * composerArgument the Composer.
     */
    constructor(
        model: ForecastUiModel,
        weatherViewModel: ComposeWeatherViewModel,
        contentState: MutableState<*>,
        hourlyViewModel: HourlyViewModel,
        fragment: Fragment,
        locationViewModel: LocationViewModel,
        mapViewModel: MapViewModel
    ) {
        kind = 1
        this.model = model
        this.weatherViewModel = weatherViewModel
        this.contentState = contentState
        this.hourlyViewModel = hourlyViewModel
        this.fragment = fragment
        this.locationViewModel = locationViewModel
        this.mapViewModel = mapViewModel
    }

    /**
     * Home-screen variant (kind 0); invoke then needs a NavBackStackEntry as argument and the
     * Composer as composerArgument.
     */
    constructor(
        weatherViewModel: ComposeWeatherViewModel,
        locationViewModel: LocationViewModel,
        hourlyViewModel: HourlyViewModel,
        mapViewModel: MapViewModel,
        settingsViewModel: SettingsViewModel,
        landingFragment: PluginLandingFragment,
        throttler: Throttler
    ) {
        kind = 0
        this.weatherViewModel = weatherViewModel
        this.locationViewModel = locationViewModel
        this.hourlyViewModel = hourlyViewModel
        this.mapViewModel = mapViewModel
        this.model = settingsViewModel
        this.contentState = landingFragment
        this.fragment = throttler
    }

    /**
     * invoke never reads scope or changed and always returns Unit; all output comes from the
     * composables it calls.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, argument: Any?, composerArgument: Any?, changed: Any?): Any? {
        if (kind == 0) {
            val backStackEntry = argument as NavBackStackEntry
            val composer = composerArgument as Composer

            val preferenceStorage = weatherViewModel.preferenceStorage
            // Modules are copied from configuration only while none are stored, so a stored list
            // is never replaced here; when any link in the configuration chain is null, null is
            // what gets passed on.
            if (!preferenceStorage.hasWeatherModules()) {
                val config = weatherViewModel.configUtils.config.configurations
                val modules = config?.weather?.weatherModules?.modules
                preferenceStorage.setWeatherModules(modules)
            }

            val pluginLandingFragment = contentState as PluginLandingFragment
            val tabBarItem = pluginLandingFragment.tabBarItem
            // A missing filter argument, or a missing arguments bundle, falls back to the forecast
            // tab's value.
            val filter =
                backStackEntry.arguments?.getString("filter")
                    ?: WeatherTab.FORECAST.value
            // originPage must hold a non-null String, or the cast throws.
            val originPage = pluginLandingFragment.originPage.value as String

            // The navigate callback is rebuilt when y returns true for the fragment or when
            // nothing is remembered yet (Composer.Empty); otherwise the instance from the earlier
            // composition is reused.
            val fragmentChanged = composer.y(pluginLandingFragment)
            var onNavigate = composer.rememberedValue()
            if (fragmentChanged || onNavigate == Composer.Empty) {
                onNavigate = LandingFragmentCallbacks(pluginLandingFragment, 1)
                composer.updateRememberedValue(onNavigate)
            }

            val throttler = fragment as Throttler
            // or evaluates both y calls every time, unlike ||, so the second call still runs when
            // the first returns true.
            val actionChanged = composer.y(throttler) or composer.y(pluginLandingFragment)
            // Remembered values are read in slot order, so this read gets the slot after the
            // navigate callback's; moving either block changes which value each read returns.
            var onAction = composer.rememberedValue()
            if (actionChanged || onAction == Composer.Empty) {
                onAction = ThrottledActions(29, throttler, pluginLandingFragment)
                composer.updateRememberedValue(onAction)
            }

            WeatherHomeKt.WeatherHome(
                weatherViewModel,
                locationViewModel,
                hourlyViewModel,
                mapViewModel,
                model as SettingsViewModel,
                tabBarItem,
                pluginLandingFragment,
                filter,
                originPage,
                onNavigate as Function0<Unit>,
                onAction as Function1<Any?, Unit>,
                composer,
                0
            )
        } else {
            // This map is handed to addToViewTree for every section, each section passing its own
            // name and build key.
            val collectForecastList = argument as HashMap<String, Int>
            val composer = composerArgument as Composer

            val spacing = Arrangement.g(16f)
            // The current-conditions section registers with build key 1, while modules use index +
            // 4, so the first module gets 4 and the third gets 6.
            val sectionModifier = ComposeExtensionKt.addToViewTree(
                AnimationModifierKt.a(),
                WeatherModule.CURRENT_CONDITIONS.moduleName,
                1,
                collectForecastList
            )
            val topPadding = PrimitiveResources_androidKt.a(composer, R.dimen.weather_tab_horizontal_padding)
            val paddedModifier = PaddingKt.j(
                sectionModifier,
                PrimitiveResources_androidKt.a(composer, R.dimen.weather_tab_horizontal_padding),
                topPadding,
                PrimitiveResources_androidKt.a(composer, R.dimen.weather_tab_horizontal_padding),
                0f,
                8
            )
            // The column stacks children at Alignment.Start, using the spacing value built above.
            val columnPolicy = ColumnKt.columnMeasurePolicy(spacing, Alignment.Start, composer, 6)
            // These lines emit one layout node: it is created while the composer is inserting and
            // reused otherwise, then its measure policy, composition locals, key hash and modifier
            // are set, and everything emitted before endNode becomes its child.
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnModifier = composer.materializeModifier(paddedModifier)
            val columnFactory = ComposeUiNode.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(columnFactory)
            } else {
                composer.useNode()
            }
            Updater.b(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.b(composer, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val setColumnKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insertion or when the remembered value differs, so
            // unchanged recompositions skip the write.
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                ComposeOutlines.setNodeValue(columnKeyHash, composer, columnKeyHash, setColumnKeyHash)
            }
            Updater.b(composer, columnModifier, ComposeUiNode.SetModifier)

            val forecastUiModel = model as ForecastUiModel
            // These four calls form the column's content in this order; the banner ad gets a null
            // first argument, unlike the box ads below.
            ForecastScreenKt.CurrentConditions(forecastUiModel, weatherViewModel, composer, 0)
            ForecastScreenKt.ConditionsSummary(forecastUiModel, composer, 0)
            ForecastScreenKt.ConditionsDetails(forecastUiModel, weatherViewModel, composer, 0)
            ForecastScreenKt.WeatherAd(null, forecastUiModel, WeatherAdType.BANNER_AD, false, composer, 384, 9)
            // Closing the column here makes the module boxes and box ads below siblings of the
            // column, not its children.
            composer.endNode()

            // The state's value must be a List of WeatherModule or null for this cast to succeed.
            val selectedModules = (contentState as MutableState<*>).value as List<WeatherModule>?

            if (selectedModules == null) {
                // A null list only calls L and F and shows no modules; an empty list takes the
                // other path, but its loop runs zero times.
                composer.L(-105702235)
                composer.F()
            } else {
                composer.L(-105702234)
                // Each module gets its own Box node, even a module that the when below does not
                // render.
                selectedModules.forEachIndexed { index, module ->
                    val buildKey = index + 4
                    val boxModifier = PaddingKt.h(
                        Modifier,
                        PrimitiveResources_androidKt.a(composer, R.dimen.weather_tab_horizontal_padding),
                        0f,
                        2
                    )
                    val boxPolicy = BoxKt.e(Alignment.TopStart, false)
                    val boxKeyHash = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalMap
                    val materializedBoxModifier = composer.materializeModifier(boxModifier)
                    val boxFactory = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    // The same node sequence as the column, here for a Box aligned top start with
                    // the padded box modifier.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(boxFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater.b(composer, boxPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.b(composer, boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setBoxKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                        ComposeOutlines.setNodeValue(boxKeyHash, composer, boxKeyHash, setBoxKeyHash)
                    }
                    Updater.b(composer, materializedBoxModifier, ComposeUiNode.SetModifier)

                    // Every path through this when calls L and F equally often; the video and
                    // meet-the-team branches open two L calls and so end with two F calls.
                    when (module) {
                        WeatherModule.HOURLY_FORECAST -> {
                            composer.L(866679579)
                            ForecastScreenKt.HourlyForecast(
                                ComposeExtensionKt.addToViewTree(Modifier, module.moduleName, buildKey, collectForecastList),
                                forecastUiModel,
                                hourlyViewModel,
                                composer,
                                0
                            )
                            composer.F()
                        }
                        WeatherModule.VIDEO_FORECAST -> {
                            composer.L(1097733507)
                            // Video is shown only when the forecast carries a video model;
                            // otherwise the box stays empty.
                            val uiModel = forecastUiModel.video
                            if (uiModel != null) {
                                composer.L(1097860638)
                                // fragment holds a Fragment only in kind 1, which is the only kind
                                // that reaches this cast.
                                VideoForecastKt.VideoForecast(
                                    0,
                                    composer,
                                    ComposeExtensionKt.addToViewTree(Modifier, module.moduleName, buildKey, collectForecastList),
                                    fragment as Fragment,
                                    uiModel,
                                    weatherViewModel
                                )
                            } else {
                                composer.L(1083835618)
                            }
                            composer.F()
                            composer.F()
                        }
                        WeatherModule.INTERACTIVE_RADAR -> {
                            composer.L(866718742)
                            ForecastScreenKt.InteractiveRadar(
                                ComposeExtensionKt.addToViewTree(Modifier, module.moduleName, buildKey, collectForecastList),
                                locationViewModel,
                                mapViewModel,
                                composer,
                                0
                            )
                            composer.F()
                        }
                        WeatherModule.TEN_DAY_FORECAST -> {
                            composer.L(866732425)
                            TenDayForecastKt.TenDayForecast(
                                ComposeExtensionKt.addToViewTree(Modifier, module.moduleName, buildKey, collectForecastList),
                                weatherViewModel,
                                composer,
                                0
                            )
                            composer.F()
                        }
                        WeatherModule.MEET_THE_TEAM -> {
                            composer.L(1099260939)
                            // The team section needs both a non-null meetTheTeam and a non-empty
                            // members list; if either is missing, the box stays empty.
                            val meetTheTeam = forecastUiModel.meetTheTeam
                            if (meetTheTeam != null) {
                                val items = meetTheTeam.members
                                if (items != null && !items.isEmpty()) {
                                    composer.L(1099337137)
                                    val extraMod = ComposeExtensionKt.addToViewTree(
                                        Modifier,
                                        module.moduleName,
                                        buildKey,
                                        collectForecastList
                                    )
                                    MeetTheTeamKt.MeetTheTeamSection(
                                        extraMod,
                                        weatherViewModel,
                                        forecastUiModel.meetTheTeam,
                                        weatherViewModel.customTabServiceController,
                                        composer,
                                        4096
                                    )
                                } else {
                                    composer.L(1083835618)
                                }
                            } else {
                                composer.L(1083835618)
                            }
                            composer.F()
                            composer.F()
                        }
                        WeatherModule.GALLERY -> {
                            composer.L(866767355)
                            ForecastScreenKt.WeatherGallery(
                                ComposeExtensionKt.addToViewTree(Modifier, module.moduleName, buildKey, collectForecastList),
                                forecastUiModel,
                                weatherViewModel,
                                composer,
                                0
                            )
                            composer.F()
                        }
                        else -> {
                            // Modules not matched above, for example CURRENT_CONDITIONS, still
                            // produce an empty padded box.
                            composer.L(866777092)
                            composer.F()
                        }
                    }
                    // The module's Box ends before the ad, so any ad is a sibling placed after the
                    // box.
                    composer.endNode()

                    // Box ads follow the second and fifth modules.
                    if (index != 1 && index != 4) {
                        composer.L(2041307144)
                        composer.F()
                    } else {
                        // For index 1 the ad registers as "AD_1" with build key 5, the same key
                        // its module used; with only three modules, index 4 never occurs and a
                        // single box ad appears.
                        composer.L(2057878845)
                        ForecastScreenKt.WeatherAd(
                            ComposeExtensionKt.addToViewTree(Modifier, "AD_$index", buildKey, collectForecastList),
                            forecastUiModel,
                            WeatherAdType.BOX_AD,
                            true,
                            composer,
                            3456,
                            0
                        )
                        composer.F()
                    }
                }
                // Closes the L call made before the loop.
                composer.F()
            }
        }
        return Unit
    }
}
