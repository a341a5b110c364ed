/*
 * Packs thirteen unrelated Compose call sites into one two-argument composable function object
 * whose behavior is fixed at construction by caseIndex. Each instance holds three untyped captured
 * values. On invoke, it casts them to whatever types the selected branch needs and passes them to
 * onboarding, video player, forecast, map, tab, home and map-settings content. Only case 8 reads
 * the two call arguments; every other branch ignores them. Any caseIndex outside 0 to 11, negative
 * values included, falls through to the map settings bottom sheet. If the captured values do not
 * match the types that branch expects, the casts throw when invoke runs, not when the object is
 * constructed.
 */
package com.cylara.identity.ui.kitchen.components

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentKt
import com.cylara.news.OnBoardingWeatherFragment
import com.cylara.news.model.GalleryUiModel
import com.cylara.news.model.room.Location
import com.cylara.news.network.model.config.TopNavItem
import com.cylara.news.onboarding.OnBoardingAlertComposeFragment
import com.cylara.news.onboarding.OnBoardingPageComposeFragment
import com.cylara.news.onboarding.OnBoardingPageScaffold
import com.cylara.news.onboarding.OnBoardingPageState
import com.cylara.news.onboarding.OnBoardingPageViewModel
import com.cylara.news.player.ComposeVideoPlayer
import com.cylara.news.player.ComposeVideoPlayerViewModel
import com.cylara.news.ui.compose.placeholder
import com.cylara.news.ui.forecast.ForecastScreen
import com.cylara.news.ui.forecast.ForecastUiModel
import com.cylara.news.ui.forecast.HourlyForecastScreen
import com.cylara.news.ui.forecast.MapGallery
import com.cylara.news.ui.forecast.hourly.HourlyForecastCard
import com.cylara.news.ui.forecast.hourly.HourlyGraphType
import com.cylara.news.ui.radar.settings.MapSettingsBottomSheet
import com.cylara.news.ui.weather.WeatherHome
import com.cylara.news.utils.ExoPlayerWrapper
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import com.cylara.news.viewmodel.LocationViewModel
import com.cylara.news.weather.HourlyViewModel
import com.cylara.news.weather.navigation.WeatherNavRoute
import com.cylara.news.weather.navigation.WeatherTab
import com.nbcuni.nbcots.nbcconnecticut.android.R
import kotlin.jvm.functions.Function2

// Shared two-argument lambda; caseIndex selects which body runs with the three captured values.
class ComposeSwitchLambda(
    @JvmField val capturedFirst: Any?,
    @JvmField val capturedSecond: Any?,
    @JvmField val capturedThird: Any?,
    @JvmField val caseIndex: Int
) : @Composable (Any?, Any?) -> Unit {

    // The fourth argument is ignored; the last one selects the case.
    constructor(
        capturedFirst: Any?,
        capturedSecond: Any?,
        capturedThird: Any?,
        ignored: Int,
        caseIndex: Int
    ) : this(capturedFirst, capturedSecond, capturedThird, caseIndex)

    /**
     * caseIndex is a final field, so a given instance renders the same branch on every
     * composition; only the captured values and the call arguments decide what that branch does.
     */
    @Composable
    override fun invoke(p1: Any?, p2: Any?) {
        when (caseIndex) {
            // Capture order is fixed by the branch: here the first value is the title, the second
            // the modifier and the third the slot content.
            0 -> KitchenSinkSection(
                title = capturedFirst as String,
                modifier = capturedSecond as Modifier,
                content = capturedThird as @Composable() () -> Unit,
            )
            // The first capture is the receiver, not an argument, because AlertContent is a member
            // of that fragment instance.
            1 -> (capturedFirst as OnBoardingAlertComposeFragment).AlertContent(
                dismiss = capturedSecond as MutableState<Boolean>,
                navigateHome = capturedThird as @Composable() () -> Unit,
            )
            2 -> {
                val viewModel = capturedFirst as OnBoardingPageViewModel
                // A null second capture counts as 1, so the index is 2. Other examples: a captured
                // 0 gives 1, a captured 1 gives 2, and a captured 3 gives 4.
                val index = (capturedSecond as Int? ?: 1) + 1
                // Only index 2 selects the news background and texts. Every other index, such as 1
                // from a captured 0 or 4 from a captured 3, selects the scores page.
                val pageState = if (index == 2) OnBoardingPageState(
                    R.drawable.onboarding_news_bg,
                    index,
                    R.string.onboarding_news_header,
                    R.string.onboarding_news_desc
                ) else OnBoardingPageState(
                    R.drawable.onboarding_scores_bg,
                    index,
                    R.string.onboarding_scores_header,
                    R.string.onboarding_scores_desc
                )

                // requireContext throws if the fragment is not attached, so this branch may only
                // compose while the third capture is attached.
                val context = (capturedThird as OnBoardingPageComposeFragment).requireContext()
                // The grain bitmap is cached on the view model after the first load.
                val grainBitmap = viewModel.imageBitmap ?: AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_grain
                )?.toBitmap()?.let { it.asImageBitmap().apply { viewModel.imageBitmap = this } }

                // grainBitmap is null when the drawable cannot be loaded. In that case nothing is
                // cached on the view model, so the load is tried again on the next composition.
                OnBoardingPageScaffold(pageState = pageState, bitmap = grainBitmap)
            }
            3 -> ComposeVideoPlayer(
                viewModel = capturedFirst as ComposeVideoPlayerViewModel,
                player = capturedSecond as ExoPlayerWrapper,
                onEvent = capturedThird as (Any?) -> Unit
            )
            4 -> ForecastScreen(
                modifier = capturedFirst as Modifier,
                forecast = capturedSecond as ForecastUiModel,
                viewModel = capturedThird as ComposeWeatherViewModel
            )
            5 -> HourlyForecastScreen(
                modifier = capturedFirst as Modifier,
                forecast = capturedSecond as ForecastUiModel,
                viewModel = capturedThird as HourlyViewModel
            )
            6 -> MapGallery(
                modifier = capturedFirst as Modifier,
                gallery = capturedSecond as GalleryUiModel,
                onGalleryClick = capturedThird as (Any?) -> Unit
            )
            7 -> HourlyForecastCard(
                state = capturedFirst as LazyListState,
                type = capturedSecond as HourlyGraphType,
                onTooltipDismiss = capturedThird as (String?) -> Unit
            )
            8 -> {
                // This is the only branch that uses the call arguments: the location to save and
                // whether it is the device's current location.
                val location = p1 as Location
                val isCurrentLocation = p2 as Boolean

                // The saved location list; a null value throws on the non-null assertion below
                // instead of counting as empty.
                val savedLocations = capturedFirst as MutableState<List<*>?>
                val illegalLocation = capturedThird as MutableState<Boolean>

                // At most 10 saved locations unless this is the current location.
                if (savedLocations.value?.size!! >= 10 && !isCurrentLocation) {
                    // Examples: with 10 or more saved locations and isCurrentLocation false, the
                    // state is set to true and no navigation happens. With 10 saved and
                    // isCurrentLocation true, or with 9 saved, the branch navigates.
                    illegalLocation.value = true
                } else {
                    // The navigation lambda is cast only on this path, so a wrong second capture
                    // goes unnoticed until a save is allowed.
                    val navigate = capturedSecond as (WeatherNavRoute) -> Unit
                    navigate.invoke(WeatherNavRoute.SaveLocation(location))
                }
            }
            9 -> {
                // A null list renders no tabs at all, and an empty list renders none either.
                val tabItems = capturedFirst as ArrayList<TopNavItem>?
                val selectedPage = capturedSecond as MutableState<String>
                val viewModel = capturedThird as ComposeWeatherViewModel
                tabItems?.forEach { navItem ->
                    val title = navItem.title
                    // For a URL ending in ?filter=hourly, the filter is "hourly". A URL without
                    // that query parameter falls back to the forecast tab value, so several such
                    // tabs would share that filter and be active together.
                    val filter = Uri.parse(navItem.url).getQueryParameter("filter") ?: WeatherTab.FORECAST.value
                    // The comparison is an exact string match against the shared page state. The
                    // match drives both the selected flag and the label color chosen just below.
                    val isActive = selectedPage.value == filter
                    val colorId =
                        if (isActive) R.color.primaryDark else R.color.labelColorSecondary
                    // On click, the tab's filter is written into the shared page state first, and
                    // then the view model is asked to fetch the forecast again. Because the state
                    // changes, every tab recomposes with its new active flag.
                    Tab(
                        selected = isActive,
                        onClick = {
                            selectedPage.value = filter
                            viewModel.getWeatherForecast()
                        },
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .placeholder(isActive, Color.Transparent).size(34.dp),
                        text = {
                            Text(
                                modifier = Modifier.padding(top = 2.dp),
                                text = title,
                                color = colorResource(id = colorId)
                            )
                        },
                        selectedContentColor = colorResource(id = R.color.primaryDark),
                        unselectedContentColor = colorResource(id = R.color.labelColorSecondary),
                    )
                }
            }
            // This branch casts the first capture to LocationViewModel, even though the parameter
            // it fills is named weatherViewModel.
            10 -> WeatherHome(
                weatherViewModel = capturedFirst as LocationViewModel,
                modifier = capturedSecond as Modifier,
                onSettingsClicked = capturedThird as () -> Unit
            )
            11 -> {
                val fragment = capturedFirst as OnBoardingWeatherFragment
                // This call runs before the permission request is launched, and it receives the
                // fragment together with the fixed string "result_ok".
                FragmentKt.a(fragment, "result_ok")

                val launcher = capturedSecond as ActivityResultLauncher<Array<String>>

                val permissionsArray = capturedThird as Array<String>

                // The permission array goes to the launcher unchanged. The grant result is
                // delivered to the callback the launcher was registered with, not back into this
                // branch.
                launcher.launch(permissionsArray)
            }
            else -> MapSettingsBottomSheet(
                mapVideoMode = capturedFirst as MutableState<Boolean>,
                setMapVideoMode = capturedSecond as (Boolean) -> Unit,
                content = capturedThird as @Composable() () -> Unit
            )
        }
    }

}
