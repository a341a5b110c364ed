/*
 * Defers one of many small actions by storing a kind code with a target and an argument, then
 * performing the matching action when invoked with no parameters. invoke casts target and argument
 * to the types that kind expects, so a caller must pair each kind with matching objects or the
 * cast throws ClassCastException when the action runs, not when it is built. Most kinds navigate
 * or forward a value to a callback and return Unit; kinds 5, 10 and 11 through 17 return a
 * computed value instead. Nothing is cached between calls, so each invoke repeats its work.
 */
package com.cylara.news.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavController
import com.google.gson.Gson
import com.cylara.news.MapType
import com.cylara.news.Overlay
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.WeatherActionName
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.utils.ReportingUtils
import com.cylara.news.model.room.Location
import com.cylara.news.network.model.Author
import com.cylara.news.ui.forecast.hourly.HourlyGraphType
import com.cylara.news.ui.radar.RadarChipInfo
import com.cylara.news.ui.radar.TimeFrame
import com.cylara.news.ui.weather.hourly.HourlyUiModel
import com.cylara.news.viewmodel.LocationViewModel
import com.cylara.news.viewmodel.MapViewModel
import com.cylara.news.weather.navigation.MapSettingsTab
import com.cylara.news.weather.navigation.WeatherNavRoute
import com.cylara.news.weather.navigation.WeatherTab
import com.nbcuni.nbcots.nbcconnecticut.android.R
import io.ktor.client.engine.okhttp.OkHttpEngineKt
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.websocket.WebSocketExtensionFactory
import io.ktor.websocket.WebSocketExtensionsConfig
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.JsonNamesMapKt

/**
 * target and argument have no fixed type; their meaning depends entirely on kind, and any kind not
 * listed, including negatives and values above 21, falls to the overlay callback branch.
 */
class WeatherNavCallbacks(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val fragment = target as PluginLandingFragment
                // The fragment's navController holder must already hold a NavController; a null
                // value fails the cast.
                val navController = fragment.navController.value as NavController
                val route = argument as WeatherNavRoute
                // Each handled route variant becomes a route_cdf destination whose page parameter
                // selects the screen; any other variant is ignored and nothing navigates.
                when (route) {
                    is WeatherNavRoute.Settings -> {
                        // Kotlin string templates print a null detail as the text null, so extra
                        // then carries that word rather than being left out.
                        navController.navigate("route_cdf?page=weather_settings&extra=${route.detail?.name}")
                    }
                    is WeatherNavRoute.TenDay -> {
                        navController.navigate("route_cdf?page=10_Day_Details&extra=${route.day}")
                    }
                    is WeatherNavRoute.SaveLocation -> {
                        val location = route.location
                        // The location is sent as URL-encoded JSON text inside the route string;
                        // navigation decodes the argument.
                        navController.navigate("route_cdf?page=saved_location&location=${Uri.encode(Gson().toJson(location))}")
                    }
                    is WeatherNavRoute.NwsDetail -> {
                        navController.navigate("route_cdf?page=nws&extra=${route.alertId}")
                    }
                    else -> Unit
                }
                Unit
            }
            1 -> {
                val tab = WeatherTab.RADAR
                // Replacing the placeholder builds a concrete route whose filter value is the
                // radar tab's value.
                val route = "tab/weather?filter={filter}".replace("{filter}", tab.value)
                (target as NavController).navigate(route)
                (argument as MapViewModel).trackAction(
                    ActionModule.RADAR_MAP_DETAILS,
                    WeatherActionName.OPEN_RADAR,
                    "weather",
                    false
                )
                Unit
            }
            // Kinds 2, 3, 4 and 18 through 21 all pass argument unchanged to a one-argument
            // callback; they differ only in the types they cast to.
            2 -> {
                (target as Function1<Author, Unit>).invoke(argument as Author)
                Unit
            }
            3 -> {
                val fn = target as Function1<Activity, Unit>
                fn.invoke(argument as Activity)
                Unit
            }
            4 -> {
                val fn = target as Function1<HourlyGraphType, Unit>
                fn.invoke(argument as HourlyGraphType)
                Unit
            }
            5 -> {
                // Date of the last midnight row at or above the first visible item.
                val scrollState = target as LazyListState
                // argument must be an ArrayList; another List implementation fails the cast.
                val modelList = argument as ArrayList<HourlyUiModel>
                // Example: firstVisibleItemIndex 30 gives rowCount 31, take keeps items 0 to 30,
                // and lastOrNull returns the date of the latest "12a" row among them; with no such
                // row, or an empty list, the result is null, and take simply returns the whole
                // list when rowCount exceeds its size.
                val rowCount = scrollState.firstVisibleItemIndex + 1
                modelList.take(rowCount).lastOrNull { it.time == "12a" }?.date
            }
            6 -> {
                (argument as MutableState<Boolean>).value = false
                val context = target as Context
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // A package URI carrying this app's package name points the standard app details
                // settings screen at this app.
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
                Unit
            }
            7 -> {
                val isInEditMode = target as MutableState<Boolean>
                // b is called on the FocusRequester only while the flag is true; when it is false
                // this kind does nothing.
                if (isInEditMode.value) {
                    (argument as FocusRequester).b()
                }
                Unit
            }
            8 -> {
                val locationVM = target as LocationViewModel
                val location = argument as Location
                locationVM.selectLocation(location)
                Unit
            }
            9 -> {
                // A null callback makes this kind a no-op; otherwise the location is passed with
                // false as the second argument.
                val locationClick = target as Function2<Location, Boolean, Unit>?
                if (locationClick != null) {
                    locationClick.invoke(argument as Location, false)
                }
                Unit
            }
            10 -> {
                val configUtils = target as ConfigUtils
                // siteCode stays 0 when weather is disabled or any link of the notifications chain
                // is null; for example an enabled config with siteCode 42 produces "42".
                var siteCode = 0
                if (configUtils.isWeatherEnabled()) {
                    val code = configUtils.config.configurations?.weather?.notifications?.siteCode
                    if (code != null) {
                        siteCode = code
                    }
                }
                val sitecodeStr = siteCode.toString()
                val reportingUtils = argument as ReportingUtils
                // The code string fills the single format argument of feedback_twc_sitecode, and
                // the formatted text is the result.
                reportingUtils.context.getString(
                    R.string.feedback_twc_sitecode, *arrayOf(sitecodeStr)
                )
            }
            11 -> {
                // Kinds 11 to 14 each hand target and argument to one library call and return its
                // result unchanged.
                val coroutineContext = target as CoroutineContext
                val outgoingContent = argument as OutgoingContent
                OkHttpEngineKt.a(coroutineContext, outgoingContent)
            }
            12 -> {
                val listUrl = target as List<*>
                val url = argument as Url
                Url.g(listUrl, url)
            }
            13 -> {
                val factory = target as WebSocketExtensionFactory
                val config = argument as Function1<Any?, Unit>
                WebSocketExtensionsConfig.b(factory, config)
            }
            14 -> {
                val regex = target as Regex
                val charSeq = argument as CharSequence
                regex.b(charSeq)
            }
            15 -> {
                val sealedSerializer = argument as SealedClassSerializer<*>
                // The target string becomes the serial name of a descriptor whose kind is sealed
                // polymorphic.
                buildSerialDescriptor(
                    target as String,
                    PolymorphicKind.SEALED,
                    builder = kotlinx.serialization.a_2(sealedSerializer, 0)
                )
            }
            16 -> {
                val enumSerializer = target as EnumSerializer<*>
                // A descriptor already set on the serializer takes precedence; only without one is
                // a new EnumDescriptor built.
                val overridden = enumSerializer.overriddenDescriptor
                if (overridden != null) {
                    overridden
                } else {
                    val values = enumSerializer.values
                    // argument is the serial name, and elements are added in the order of values,
                    // each marked non-optional, so an enum with two constants yields elements 0
                    // and 1 named after them.
                    val descriptor = EnumDescriptor(argument as String, values.size)
                    for (value in values) {
                        descriptor.addElement(value.name, false)
                    }
                    descriptor
                }
            }
            17 -> {
                // Builds a lookup from each alternative JSON name to the index of the element that
                // declares it.
                val linkedHashMap = LinkedHashMap<String, Int>()
                val json = argument as Json
                val descriptor = target as SerialDescriptor
                // The result of e is not kept; only the call itself happens before the loop.
                JsonNamesMapKt.e(descriptor, json)
                val count = descriptor.elementsCount
                for (i in 0 until count) {
                    // singleOrNull yields null when an element has no JsonNames annotation or more
                    // than one, so such elements add no names.
                    val names = descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()
                    // Example: element 3 annotated with names "temp" and "t" adds temp to 3 and t
                    // to 3; a name repeated on a later element is overwritten with that later
                    // index.
                    names?.names?.forEach { linkedHashMap[it] = i }
                }
                // An empty result is returned as emptyMap rather than the empty LinkedHashMap.
                if (linkedHashMap.isEmpty()) emptyMap<String, Int>() else linkedHashMap
            }
            18 -> {
                val callback = target as Function1<RadarChipInfo, Unit>
                callback.invoke(argument as RadarChipInfo)
                Unit
            }
            19 -> {
                val callback = target as Function1<TimeFrame, Unit>
                callback.invoke(argument as TimeFrame)
                Unit
            }
            20 -> {
                val callback = target as Function1<MapSettingsTab, Unit>
                callback.invoke(argument as MapSettingsTab)
                Unit
            }
            21 -> {
                val mapTypeClick = target as Function1<MapType, Unit>
                val type = argument as MapType
                mapTypeClick.invoke(type)
                Unit
            }
            else -> {
                // Unmatched kinds expect a nullable callback and an Overlay; the callback receives
                // only the overlay's key, and a null callback skips the cast of argument entirely.
                val callback = target as Function1<Any?, Unit>?
                if (callback != null) {
                    val overlay = argument as Overlay
                    callback.invoke(overlay.key)
                }
                Unit
            }
        }
    }
}
