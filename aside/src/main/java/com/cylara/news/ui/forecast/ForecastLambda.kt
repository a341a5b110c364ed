/*
 * Implements one Function1 whose body is chosen by the integer kind set at construction, with
 * first and second holding that body's captured values. On invoke, the argument and both captures
 * are cast to the types that kind expects. The chosen body then does one of five things: fills a
 * LazyListScope with items, writes into state or refs and calls callbacks, starts tracking or
 * selection on a view model, returns a disposable object, or forwards everything to a static
 * helper. The three fields are never reassigned, so a single instance always runs the same body.
 */
package com.cylara.news.ui.forecast

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.lifecycle.Lifecycle
import androidx.work.impl.utils.DeferredActionRunnable
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.model.GalleryUiModel
import com.cylara.news.model.room.Location
import com.cylara.news.network.model.Author
import com.cylara.news.network.model.MeetTheTeam
import com.cylara.news.ui.forecast.hourly.HourlyGraphType
import com.cylara.news.ui.forecast.hourly.HourlyGraphTypeItemContent
import com.cylara.news.ui.forecast.hourly.HourlyGraphTypeItems
import com.cylara.news.ui.forecast.hourly.HourlyGraphTypeKey
import com.cylara.news.ui.forecast.hourly.StickyHeaderIndexedItem
import com.cylara.news.ui.forecast.hourly.StickyHeaderIndexedKey
import com.cylara.news.ui.locations.LocationSearchItemContent
import com.cylara.news.ui.locations.LocationSearchItemKey
import com.cylara.news.ui.locations.LocationSearchItems
import com.cylara.news.ui.locations.SavedRecentLocation
import com.cylara.news.ui.weather.tenday.TenDayDetailsDisposable
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import com.cylara.news.viewmodel.LocationViewModel
import com.cylara.news.viewmodel.MapViewModel
import com.cylara.news.weather.navigation.MapSettingsTab
import com.cylara.news.wsimap.WsiMapLifeCycleManager
import com.urbanairship.automation.limits.storage.FrequencyLimitDao_Impl
import com.urbanairship.cache.CacheDao
import com.urbanairship.cache.CacheDao_Impl
import com.urbanairship.cache.CacheEntity
import com.urbanairship.meteredusage.EventsDao_Impl
import io.ktor.client.plugins.websocket.BuildersKt
import io.ktor.client.request.HttpRequestBuilder
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.android.HandlerContext

// Several one-argument lambda bodies merged into one class; the selector picks which body runs.
class ForecastLambda(
    @JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?
): Function1<Any?, Any?> {
    /**
     * Runs the body chosen by kind; the two fields are that body's captured values and the cast
     * they get depends on kind, so constructing with mismatched values fails with
     * ClassCastException on first call.
     */
    override operator fun invoke(p1: Any?): Any? {
        // Kinds 4 and 10 return a disposable object, and kinds 11 to 15 return the helper's
        // result. Every other kind returns Unit.
        return when (this.kind) {
            0 -> {
                // Kind 0 reads the node's bounding box relative to its root. With clipBounds true,
                // the top edge goes into the first FloatRef and the bottom edge into the second.
                val it = p1 as LayoutCoordinates
                val topCoordinates = it.findRootCoordinates().localBoundingBoxOf(it, true)
                val noScrollFocus = this.first as Ref.FloatRef
                noScrollFocus.element = topCoordinates.top
                // The root box is computed a second time here. The result is the same rectangle,
                // so a node spanning 120 to 300 px in root space yields 120 and 300.
                val bottomCoordinates = it.findRootCoordinates().localBoundingBoxOf(it, true)
                val marginSpacings = this.second as Ref.FloatRef
                marginSpacings.element = bottomCoordinates.bottom
                Unit
            }
            1 -> {
                val scope = p1 as LazyListScope

                val model = this.first as GalleryUiModel
                val list = model.items
                // A null or empty gallery list adds no items at all, so the scope stays unchanged.
                if (!list.isNullOrEmpty()) {
                    val size = list.size
                    val itemContent = GalleryItemContent(list, this.second as Context, model)
                    scope.items(size, itemContent = ComposableLambdaImpl(true, -1181814373, itemContent))
                }
                Unit
            }
            2 -> {
                val scope = p1 as LazyListScope

                // If members is null, the not-null assertion throws NullPointerException before
                // any item is added.
                val items = (this.first as MeetTheTeam).members!!
                val defaultContentType = MeetTheTeamItemKey
                val size = items.size
                val key = MeetTheTeamItemsContent(defaultContentType, items)
                // The second capture is the click or selection callback, which is passed to every
                // team member row.
                val itemsIndexed = MeetTheTeamItemContent(items, this.second as Function1<*, *>)

                scope.items(size, null, key, ComposableLambdaImpl(true, -632812321, itemsIndexed))
                Unit
            }
            3 -> {
                val receiver = p1 as SemanticsPropertyReceiver

                val author = this.first as Author
                // Null name or title parts become empty, and the three parts are joined with no
                // separator. For example, "Ann", "Editor" and " profile" give "AnnEditor profile".
                var name = author.name ?: ""
                name += author.title ?: ""
                name += this.second as String
                SemanticsPropertiesKt.m(receiver, name)
                Unit
            }
            4 -> {
                // Kind 4 never reads its argument. It pairs the lifecycle with the map manager
                // through a.
                val lifecycle = this.first as Lifecycle

                val wsiMapLifeCycleManager = this.second as WsiMapLifeCycleManager
                lifecycle.a(wsiMapLifeCycleManager)

                // The returned object holds the same lifecycle and manager, so its owner receives
                // both of them together.
                WsiMapViewDisposable(lifecycle, wsiMapLifeCycleManager)
            }
            5 -> {
                val hourlyGraphSelectorItems = p1 as LazyListScope

                // The selector rows follow the enum's declaration order. The index passed to the
                // item content matches that order.
                val entries = HourlyGraphType.entries.toTypedArray()
                val key = HourlyGraphTypeKey
                val size = entries.size
                val contentType = HourlyGraphTypeItems(key, entries)
                // The first capture is the currently selected graph type, and the second is the
                // callback invoked on selection.
                val itemsIndexed = HourlyGraphTypeItemContent(entries, this.first as HourlyGraphType, this.second as Function1<*, *>)

                hourlyGraphSelectorItems.items(size, null, contentType, ComposableLambdaImpl(true, -1043393750, itemsIndexed))
                Unit
            }
            6 -> {
                val scope = p1 as LazyListScope

                val list = this.first as ArrayList<*>
                val size = list.size
                val key = StickyHeaderIndexedKey(list)
                // The second capture must already be a composable lambda, which each sticky header
                // item wraps.
                val itemsIndexed = StickyHeaderIndexedItem(this.second as ComposableLambdaImpl, list)
                scope.items(size, null, key, ComposableLambdaImpl(true, -1091073711, itemsIndexed))
                Unit
            }
            7 -> {
                val it = p1 as Location

                val model = this.first as LocationViewModel
                // The drop-down action is tracked before any selection check, so it is recorded
                // for every location tapped.
                model.analyticsManager.trackAction(ActionModule.LOCATION_DROP_DOWN, "SAVED_LOCATION")
                // A location named exactly "TwcLocation 1" is selected only when it is primary.
                // Any other name is always selected.
                if (it.name == "TwcLocation 1") {
                    if (it.isPrimary) model.selectLocation(it)
                } else model.selectLocation(it)
                (this.second as Function0<*>).invoke()
                Unit
            }
            8 -> {
                val scope = p1 as LazyListScope
                val list = this.first as List<*>
                val size = list.size
                val itemContent = LocationSearchItemContent(list, this.second as Function1<*, *>)
                scope.items(size, null, LocationSearchItems(LocationSearchItemKey, list), ComposableLambdaImpl(true, -632812321, itemContent))
                Unit
            }
            9 -> {
                val forecastLocations = this.first as SnapshotStateList<SavedRecentLocation>
                // Positions are taken from the list index, and entries without a location are
                // skipped but still use up an index. For three entries whose middle one is null,
                // the outer locations get positions 0 and 2.
                forecastLocations.forEachIndexed { index, savedRecentLocation ->
                    savedRecentLocation.location?.position = index
                }
                // The callback receives only the non-null locations, in list order, carrying the
                // positions just assigned.
                val items = forecastLocations.mapNotNull { it.location }

                (this.second as Function1<List<Location>, *>).invoke(items)
                Unit
            }
            10 -> {
                val weatherViewModel = this.first as ComposeWeatherViewModel

                // Kind 10 ignores its argument. It starts the ten-day state before returning a
                // disposable built on the int state.
                weatherViewModel.tenDayState.onStart()
                TenDayDetailsDisposable(this.second as MutableIntState)
            }
            11 -> {
                // The argument is passed on as the Continuation, and the helper's return value
                // becomes this call's result unchanged.
                FrequencyLimitDao_Impl.k(this.first as FrequencyLimitDao_Impl, this.second as List<*>, p1 as Continuation<*>)
            }
            12 -> {
                val list = this.second as ArrayList<*>

                // This works like kind 11, but the list is required to be an ArrayList.
                FrequencyLimitDao_Impl.j(this.first as FrequencyLimitDao_Impl, list, p1 as Continuation<*>)
            }
            13 -> {
                // The cache entity and the DAO are handed over together with the Continuation
                // argument.
                CacheDao.e(this.first as CacheDao_Impl, this.second as CacheEntity, p1 as Continuation<*>)
            }
            14 -> {
                // The list of events is forwarded along with the DAO and the Continuation
                // argument.
                EventsDao_Impl.e(this.first as EventsDao_Impl, this.second as List<*>, p1 as Continuation<*>)
            }
            15 -> {
                val request = p1 as HttpRequestBuilder

                // The first capture is cast to a nullable Int, so a null value passes the cast.
                BuildersKt.m(this.first as Int?, this.second as Function1<*, *>, request)
            }
            // Kind 16 ignores its argument. It removes any pending posts of this runnable from the
            // handler's queue.
            16 -> {
                (this.first as HandlerContext).handler.removeCallbacks(this.second as DeferredActionRunnable)
                Unit
            }
            17 -> {
                // The float state gets the raw value through s. The callback gets it truncated
                // toward zero, so 3.7 gives 3 and -1.5 gives -1.
                val floatValue = p1 as Float

                (this.first as MutableFloatState).s(floatValue)
                (this.second as Function1<Int, *>).invoke(floatValue.toInt())
                Unit
            }
            else -> {
                // Every kind outside 0 to 17 lands here and expects a MapSettingsTab argument.
                val tab = p1 as MapSettingsTab

                (this.first as MutableState<MapSettingsTab>).value = tab
                (this.second as MapViewModel).trackWeatherAction(ActionModule.RADAR_SETTINGS_TAB, tab.trackingName, "weather", true)
                // The tab is stored before tracking, so the state already holds the new tab when
                // the tracking call reads trackingName.
                Unit
            }
        }
    }
}
