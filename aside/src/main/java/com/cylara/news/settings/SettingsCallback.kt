/*
 * Routes one argument to one of many unrelated actions, chosen by the integer kind fixed at
 * construction, so one class can serve as many different Function1 values. Each branch casts
 * target and p1 to the types it expects, so a mismatched pair throws ClassCastException when
 * invoked. The UI branches mostly return Unit after side effects such as navigation, state writes
 * or window changes. The later branches return a computed string, Int, Boolean or call result. Any
 * kind outside 0 to 28 falls into the final branch.
 */
package com.cylara.news.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.model.GallerySlideUiModel
import com.cylara.news.splash.SplashFragment
import com.cylara.news.ui.ComposeDialogFragment
import com.cylara.news.ui.compose.reorder.DragDropListState
import com.cylara.news.ui.compose.reorder.DraggableItem
import com.cylara.news.ui.forecast.hourly.HourlyGraphType
import com.cylara.news.ui.locations.GpsPermissionState
import com.cylara.news.ui.weather.tenday.TenDayDetailsVM
import com.cylara.news.ui.weather.tenday.TenDayVM
import com.cylara.news.utils.MarketUtils
import com.cylara.news.weather.HourlyViewModel
import com.cylara.news.wsimap.WsiMapLifeCycleManager
import com.urbanairship.android.layout.util.ResourceUtils
import com.urbanairship.android.layout.view.ButtonLayoutView
import com.urbanairship.android.layout.view.ToggleLayoutView
import io.github.alexzhirkevich.compottie.internal.AnimationState
import io.github.alexzhirkevich.compottie.internal.shapes.RepeaterShape
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.HttpClientKt
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttpEngine
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.http.CodecsKt
import io.ktor.websocket.PingPongKt
import kotlin.collections.AbstractMap
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.coroutines.JobImpl
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.SerialDescriptorsKt
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.StringSerializer
import okhttp3.ResponseBody

/** Single-argument callback whose behaviour is selected by [kind]. */
class SettingsCallback(val target: Any?, val kind: Int) : Function1<Any?, Any?> {

    /**
     * Wraps a no-argument function under kind 25, whose branch calls it and ignores the argument.
     */
    constructor(function: Function0<*>) : this(function, 25)

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // Target must be a WeatherAlertSettingsFragment hosted in a navigation graph, since
            // findNavController throws otherwise.
            val navController = (target as WeatherAlertSettingsFragment).findNavController()
            NavigationUI.b(navController)
            Unit
        }

        // Navigates with the fragment's own controller and the Int argument; a non-Int argument
        // throws.
        1 -> {
            (target as SplashFragment).navigateTo(
                target.findNavController(),
                p1 as Int
            )
            Unit
        }

        2 -> {
            val isLightTheme = p1 as Boolean
            // Skipped on tablets. On phones nothing happens if the dialog or its window is
            // missing, and the same flag goes to both controller calls.
            if (!MarketUtils.isTablet()) {
                target as ComposeDialogFragment
                val window = target.dialog?.window
                if (window != null) {
                    val controller = WindowInsetsControllerCompat(window, window.decorView)
                    controller.c(isLightTheme)
                    controller.b(isLightTheme)
                }
            }
            Unit
        }

        3 -> {
            p1 as SemanticsPropertyReceiver
            target as GallerySlideUiModel
            // Returns whatever the semantics call yields rather than Unit, as do kinds 10 and 11.
            SemanticsPropertiesKt.m(p1, target.description)
        }

        4 -> {
            p1 as Offset
            target as DragDropListState
            val offset = p1.packedValue
            target.apply {
                // Picks the first visible item whose span from offset to offset plus size, both
                // ends inclusive, contains the position taken from the pointer, so at a shared
                // edge the earlier item wins. Drag state is written only when that item's content
                // type is DraggableItem. A press outside any draggable item leaves the previous
                // drag fields unchanged.
                listState.layoutInfo
                    .visibleItemsInfo.find { it.offset <= Offset.f(offset).toInt() && Offset.f(offset).toInt() <= it.offset + it.size }
                    ?.let { item ->
                        if (item.contentType is DraggableItem) {
                            currentIndexOfDraggedItem = item.index
                            currentElement = item
                        }
                    }
            }
            Unit
        }

        5 -> {
            p1 as HourlyGraphType
            target as HourlyViewModel
            // Sets the observable selection first, then persists the enum name and reports the
            // tracking name, so the UI state is already updated if a later step throws.
            target.selectedGraphType.value = p1
            target.preferences.setSelectedHourlyGraphType(p1.name)
            target.analyticsManager.trackAction(
                ActionModule.HOURLY_WEATHER_DETAILS,
                p1.trackingName.value
            )
            Unit
        }

        6 -> {
            (target as WsiMapLifeCycleManager).onMapReady()
            Unit
        }

        7 -> {
            p1 as Boolean
            target as GpsPermissionState?
            if (p1) target?.onGranted?.invoke(true) else target?.onGranted?.invoke(false)
            Unit
        }

        8 -> {
            target as SoftwareKeyboardController?
            target?.hide()
            Unit
        }

        9 -> {
            p1 as LayoutCoordinates
            target as MutableIntState
            // Stores two thirds of the measured width, truncated: a width of 301 gives 200.66 and
            // stores 200.
            target.intValue = (p1.size.width / 1.5f).toInt()
            Unit
        }

        10 -> {
            val receiver = p1 as SemanticsPropertyReceiver
            target as TenDayDetailsVM
            val list = target.messageList
            SemanticsPropertiesKt.m(receiver, list)
        }

        11 -> {
            val receiver = p1 as SemanticsPropertyReceiver
            target as TenDayVM
            val data = target.locationData
            SemanticsPropertiesKt.m(receiver, data)
        }

        // Kinds 12 and 13 pass the view's context and a nullable Int to the same helper and return
        // its result.
        12 -> ResourceUtils.a((target as ToggleLayoutView).context, p1 as Int?)
        13 -> ResourceUtils.a((target as ButtonLayoutView).context, p1 as Int?)
        14 -> {
            p1 as ClosedFloatingPointRange<Float>
            target as AnimationState
            // Returns 1 when d lies below the range, -1 above it and 0 inside, ends included; with
            // range 0..1 and d of 1.5 the result is -1.
            when {
                target.d < p1.start -> 1
                target.d > p1.endInclusive -> -1
                else -> 0
            }
        }
        15 -> (target as RepeaterShape).f
        16 -> HttpClient.a(target as HttpClient, p1 as Throwable)
        17 -> HttpClientConfig.b(target as HttpClientPlugin, p1 as HttpClient)
        18 -> HttpClientKt.a(target as HttpClientEngine, p1 as Throwable)
        19 -> OkHttpEngine.h(target as ResponseBody, p1 as Throwable?)
        20 -> CodecsKt.d(target as StringBuilder, p1 as Byte)
        21 -> PingPongKt.a(target as JobImpl, p1 as Throwable?)
        // Prints a marker for the collection itself, so a collection that contains itself does not
        // recurse endlessly while being printed.
        22 -> if (p1 === target) "(this Collection)" else p1.toString()
        23 -> {
            val entry = p1 as Map.Entry<*, *>
            val map = target as AbstractMap<*, *>
            val k = entry.key
            // Keys and values identical to the map get the same kind of marker, so a self-keyed
            // entry with value 1 prints as (this Map)=1.
            val key = if (k === map) "(this Map)" else k.toString()
            val v = entry.value
            val value = if (v === map) "(this Map)" else v.toString()
            "$key=$value"
        }
        24 -> {
            val projection = p1 as KTypeProjection
            target as TypeReference
            // A null variance marks a star projection and prints *. Otherwise the type is printed,
            // using TypeReference's own formatting when possible, and prefixed for variant
            // projections, so OUT over a type printed as T gives out T.
            projection.variance.let { variance ->
                if (variance == null) {
                    "*"
                } else {
                    val type = projection.type
                    val s = (type as? TypeReference)?.f(true) ?: type.toString()
                    when (variance) {
                        KVariance.INVARIANT -> s
                        KVariance.IN -> "in $s"
                        KVariance.OUT -> "out $s"
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
        25 -> (target as () -> Any?).invoke()
        26 -> {
            target as Ref.BooleanRef
            when {
                // Lets the first null argument through once: it sets the flag and returns false,
                // and every later call returns true, as does any non-null argument. With inputs
                // null then null the results are false then true.
                !target.element && p1 == null
                -> {
                    target.element = true
                    false
                }
                else -> true
            }
        }
        27 -> {
            p1 as ClassSerialDescriptorBuilder
            // Builds a two-element class descriptor: a string element named type and a contextual
            // element named value, whose serial name wraps the text from target.a.j() in
            // kotlinx.serialization.Polymorphic<...>. The builder's annotations are then replaced
            // by those held in target.b.
            ClassSerialDescriptorBuilder.b(p1, "type", StringSerializer.b)
            target as PolymorphicSerializer<*>
            ClassSerialDescriptorBuilder.b(
                p1,
                "value",
                SerialDescriptorsKt.d(
                    "kotlinx.serialization.Polymorphic<" + target.a.j() + '>',
                    SerialKind.CONTEXTUAL
                )
            )
            p1.annotations = target.b
        }
        28 -> {
            // Formats the element at index p1 as name: serialName from two parallel arrays, so p1
            // must be a valid index into both or the lookup throws.
            p1 as Int
            target as SerialDescriptorImpl
            "${target.f[p1]}: ${target.g[p1].serialName}"
        }
        else -> {
            // Reached for every kind not listed above; copies the object serializer's annotations
            // onto the builder.
            p1 as ClassSerialDescriptorBuilder
            p1.annotations = (target as ObjectSerializer).a
        }
    }
}
