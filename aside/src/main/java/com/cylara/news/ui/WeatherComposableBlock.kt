/*
 * Builds three different weather screen pieces from one Function3 object that a caller invokes
 * with a layout argument, a Composer and an int of change flags. caseId chooses the piece. Case 0
 * shows ten-day forecast details inside the given padding. Case 1 shows a video card with a
 * thumbnail, play icon, duration badge, an inline player shown while a state flag is true, and
 * text below it. Any other caseId shows one hourly graph above the HourlyGraphV view. The five
 * Any? slots mean different things in each case and are cast only when the matching body runs.
 */
package com.cylara.news.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.cylara.news.player.PlayerFragment
import com.cylara.news.player.PlayerViewWithLoveLifeLinks
import com.cylara.news.ui.compose.theme.bodyStyle
import com.cylara.news.ui.compose.theme.captionStyle
import com.cylara.news.ui.compose.theme.headlineStyle
import com.cylara.news.ui.forecast.hourly.ConditionsGraphView
import com.cylara.news.ui.forecast.hourly.FeelsLikeGraphView
import com.cylara.news.ui.forecast.hourly.HourlyGraphType
import com.cylara.news.ui.forecast.hourly.HourlyGraphV
import com.cylara.news.ui.forecast.hourly.HumidityGraphView
import com.cylara.news.ui.forecast.hourly.UvIndexGraphView
import com.cylara.news.ui.forecast.hourly.WindGraphView
import com.cylara.news.ui.settings.SettingsViewModel
import com.cylara.news.ui.weather.tenday.TenDayDetails
import com.cylara.news.ui.weather.tenday.TenDayViewModel
import com.cylara.news.ui.weather.video.VideoUiModel
import com.cylara.news.utils.MarketUtils
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import com.cylara.identity.network.api.IdentityActionLambda
import com.cylara.identity.ui.screens.ToggleStateAction
import com.cylara.news.data.room.dao.MultiFunction
import com.nbcuni.nbcots.nbcconnecticut.android.R

/**
 * For case 0, value is an optional day-number string, contentModel a ComposeWeatherViewModel,
 * fragmentManager a TenDayViewModel, viewState a SettingsViewModel and stateData a NavController.
 * If a slot has the wrong type for the chosen case, invoke throws ClassCastException.
 */
class WeatherComposableBlock(val value: Any?, val contentModel: Any?, val fragmentManager: Any?, val viewState: Any?, val stateData: Any?, val caseId: Int) :Function3<Any?, Any?, Any?, Any> {

    /**
     * Builds a case-1 video block and sets each slot to match the casts in branch 1. The string
     * goes to value and feeds the play icon's semantics. The model goes to contentModel, the
     * Fragment to viewState and the visibility state to stateData.
     */
    constructor(
        videoUiModel: VideoUiModel,
        value: String,
        fragmentManager: FragmentManager,
        fragment: Fragment,
        playerVisible: MutableState<Boolean>
    ) : this(value, videoUiModel, fragmentManager, fragment, playerVisible, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when(caseId){
            0 -> {
                val padding = p1 as PaddingValues
                val composer = p2 as Composer
                val changed = p3 as Int
                val content: @Composable (PaddingValues) -> Unit = { paddingValues ->
                    val modifier = Modifier.padding(paddingValues)
                    val forecastDay = (value as String?)?.let { Integer.parseInt(it) } ?: 0
                    val settingsViewModel = viewState as SettingsViewModel
                    val navController = stateData as NavController
                    val onBack = remember(settingsViewModel, navController) {
                        // This is remembered with the view model and nav controller as keys, so
                        // recomposition reuses the same back action until either key changes.
                        SettingsNavigationAction(settingsViewModel, navController, 0) as () -> Unit
                    }
                    TenDayDetails(modifier, forecastDay, contentModel as ComposeWeatherViewModel, fragmentManager as TenDayViewModel, onBack)
                }
                // Runs the composable body with the caller's composer.
                (content as (PaddingValues, Composer, Int) -> Unit)(padding, composer, changed)
            }
            // Branch 1 draws a thumbnail area with overlays, then a text column with 16dp side and
            // bottom padding.
            1->{

                val columnScope = p1 as ColumnScope
                val composer = p2 as Composer
                val changed = p3 as Int

                val content: @Composable ColumnScope.() -> Unit = {
                    val videoUiModel = contentModel as VideoUiModel
                    val playerVisible = stateData as MutableState<Boolean>

                    Box(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Tablets load tabletImageUrl and all other devices load imageUrl.
                        val isTablet = MarketUtils.isTablet()
                        val imageUrl = if (isTablet) videoUiModel.tabletImageUrl else videoUiModel.imageUrl

                        // remember has no keys here, so this semantics block is built once and
                        // kept while the card stays in the composition.
                        val thumbnailSemantics = remember { MultiFunction(16) as SemanticsPropertyReceiver.() -> Unit }
                        // Clicking the thumbnail runs this remembered action. It is built around
                        // playerVisible, the same state read further down to decide whether the
                        // player is shown.
                        val onThumbnailClick = remember { ToggleStateAction(playerVisible, 11) as () -> Unit }
                        // aspectRatio(1.0f) keeps the thumbnail square, and Coil shows the
                        // placeholder drawable until the image loads.
                        AsyncImage(
                            model = imageUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .semantics(false, thumbnailSemantics)
                                .aspectRatio(1.0f)
                                .clip(RoundedCornerShape(2))
                                .clickable(onClick = onThumbnailClick),
                            placeholder = painterResource(id = R.drawable.placeholder)
                        )

                        // The play icon is drawn after the thumbnail, so it sits on top of it at
                        // the outer Box's center.
                        val playIcon = painterResource(id = R.drawable.lead_video_play_icon)
                        val label = value as String?
                        val playIconSemantics = remember(label) {
                            // The block is rebuilt only when label changes. clearAndSetSemantics
                            // below drops the icon's own semantics and uses only this block.
                            IdentityActionLambda(label, 16) as SemanticsPropertyReceiver.() -> Unit
                        }
                        Image(
                            painter = playIcon,
                            contentDescription = null,
                            modifier = Modifier.clearAndSetSemantics(playIconSemantics)
                        )

                        // align works here because this Box is inside the outer Box's content. It
                        // pins the duration badge to the thumbnail's lower right, inset 16dp from
                        // the end and 12dp from the bottom.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = 16.dp, bottom = 12.dp)
                        ) {
                            // background comes before padding in the modifier chain, so the
                            // rounded 60 overlay covers the text plus its 8dp by 4dp padding.
                            Text(
                                modifier = Modifier
                                    .semantics(false, remember { MultiFunction(17) as SemanticsPropertyReceiver.() -> Unit })
                                    .background(
                                        colorResource(id = R.color.overlay60),
                                        RoundedCornerShape(12.dp)
                                    )
                                    .padding(horizontal = 8.dp, vertical = 4.dp),
                                text = videoUiModel.duration,
                                style = MaterialTheme.typography.captionStyle,
                                color = colorResource(id = R.color.labelColorOverlay)
                            )
                        }

                        // Reading playerVisible.value makes this scope recompose when the state
                        // changes. While it is true, the player view gets the fragment manager,
                        // the host Fragment and a PlayerFragment made for the video.
                        if (playerVisible.value) {
                            PlayerViewWithLoveLifeLinks(
                                fragmentManager as FragmentManager,
                                viewState as Fragment,
                                PlayerFragment.newInstance(videoUiModel.video),
                                "weather_player"
                            )
                        }
                    }

                    Column(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                            .semantics(true, remember { MultiFunction(18) as SemanticsPropertyReceiver.() -> Unit }),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The category line and its 4dp spacer appear only when the category is
                        // non-empty, and the category is shown upper-cased.
                        if (videoUiModel.category.isNotEmpty()) {
                            Text(
                                text = videoUiModel.category.uppercase(),
                                style = MaterialTheme.typography.captionStyle,
                                color = colorResource(id = R.color.labelColorSecondary)
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                        }

                        Text(
                            text = videoUiModel.title,
                            style = MaterialTheme.typography.headlineStyle,
                            color = colorResource(id = R.color.labelColorPrimary)
                        )

                        // A 6dp gap separates the headline-styled title from the body-styled
                        // description.
                        Spacer(modifier = Modifier.height(6.dp))

                        Text(
                            text = videoUiModel.description,
                            style = MaterialTheme.typography.bodyStyle,
                            color = colorResource(id = R.color.labelColorPrimary)
                        )
                    }
                }
                // Runs the composable body with the caller's composer.
                (content as (ColumnScope, Composer, Int) -> Unit)(columnScope, composer, changed)
            }
            else->{
                        // Any caseId other than 0 and 1 lands here. Here value is a LazyListState,
                        // contentModel an HourlyGraphType, fragmentManager an (Int) -> Unit,
                        // viewState a LazyListState and stateData an ArrayList of WeatherGraph.
                        val columnScope = p1 as ColumnScope
                        val composer = p2 as Composer
                        val changed = p3 as Int

                        val content: @Composable ColumnScope.() -> Unit = {
                            Column(
                                modifier = Modifier.padding(top = 16.dp, bottom = 14.dp),
                                verticalArrangement = Arrangement.spacedBy(14.dp)
                            ) {

                                // The graph box is capped at 135dp tall, and spacedBy puts 14dp
                                // between it and HourlyGraphV.
                                Box(modifier = Modifier
                                    .heightIn(max = 135.dp)){
                                    // CONDITIONS, FEELS_LIKE, HUMIDITY and WIND each map to their
                                    // own view. Every other HourlyGraphType falls through to
                                    // UvIndexGraphView. Each view gets viewState as its list state
                                    // and stateData as its points.
                                    when (contentModel as HourlyGraphType) {
                                        HourlyGraphType.CONDITIONS -> ConditionsGraphView(viewState as LazyListState,stateData as ArrayList<WeatherGraph>)
                                        HourlyGraphType.FEELS_LIKE -> FeelsLikeGraphView(viewState as LazyListState,stateData as ArrayList<WeatherGraph>)
                                        HourlyGraphType.HUMIDITY -> HumidityGraphView(viewState as LazyListState,stateData as ArrayList<WeatherGraph>)
                                        HourlyGraphType.WIND -> WindGraphView(viewState as LazyListState,stateData as ArrayList<WeatherGraph>)
                                        else -> UvIndexGraphView(viewState as LazyListState,stateData as ArrayList<WeatherGraph>)
                                    }

                                }

                                // HourlyGraphV gets the graph type from contentModel and the int
                                // callback from fragmentManager. It uses value as its list state,
                                // which is a different slot from the graph's viewState.
                                HourlyGraphV(value as LazyListState,contentModel as HourlyGraphType,fragmentManager as (Int) -> Unit)

                            }
                        }
                        // Runs the composable body with the caller's composer.
                        (content as (ColumnScope, Composer, Int) -> Unit)(columnScope, composer, changed)
                    }
        }
        // Function3 requires an Any result, so every branch finishes by returning Unit.
        return Unit
    }

}
