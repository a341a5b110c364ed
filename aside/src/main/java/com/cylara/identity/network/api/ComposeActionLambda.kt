/*
 * Bundles up to five captured values and an integer type code into one Function1, so one class can
 * serve as an identity request-builder block, a lazy-list content block, a radar chip click
 * handler, or a location permission or toggle handler. A caller fills first through fifth and type
 * through one of the constructors. invoke then casts its argument and the captured slots to
 * whatever the selected branch expects. A slot's meaning therefore depends entirely on type, and a
 * wrong pairing fails with ClassCastException only when invoke runs. Every branch returns Unit,
 * and any type outside 0 to 6 falls to the weather alerts list branch.
 */
package com.cylara.identity.network.api

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.cylara.identity.network.HttpMethod
import com.cylara.identity.network.IdentityRequestBuilder
import com.cylara.identity.network.OTCReason
import com.cylara.identity.network.api.model.RequestOverrides
import com.cylara.identity.network.exceptions.ConfigurationException
import com.cylara.identity.network.ext.bearer
import com.cylara.identity.network.ext.clientInfo
import com.cylara.identity.network.ext.credentials
import com.cylara.identity.network.parser.encodeJson
import com.cylara.identity.network.requests.UpdateProfileField
import com.cylara.identity.network.requests.UpdateProfileOperation
import com.cylara.identity.network.requests.UpdateProfileOperationType
import com.cylara.identity.ui.kitchen.items.input.InputStateUpdater
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.model.room.Location
import com.cylara.news.ui.compose.WebViewConfigurator
import com.cylara.news.ui.compose.WebViewContentLambda
import com.cylara.news.ui.locations.GpsPermissionState
import com.cylara.news.ui.radar.RadarChipInfo
import com.cylara.news.ui.weather.alerts.WeatherAlertsContentLambda
import com.cylara.news.ui.weather.alerts.WeatherAlertsContentTypeDefault
import com.cylara.news.ui.weather.alerts.WeatherAlertsItemLambda
import com.cylara.news.viewmodel.LocationPermissionCallback
import com.cylara.news.viewmodel.LocationViewModel
import com.cylara.news.viewmodel.MapViewModel
import com.cylara.news.weather.navigation.MapSettingsTab
import kotlinx.serialization.builtins.ListSerializer
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Request, radar, location and lazy-list lambdas capturing up to five values; [type] selects the body.
 */
@OptIn(ExperimentalUuidApi::class)
class ComposeActionLambda : Function1<Any?, Any?> {
    /**
     * Captured slots. Their types are fixed only by the branch that type selects, so nothing
     * checks them at construction and each branch casts them again on every call.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val type: Int


    /**
     * Fixes type 4 and places each argument where branch 4 reads it: layer in first, activity in
     * second, tabState in third, mapViewModel in fourth and settingsVisible in fifth. Parameter
     * order differs from slot order, so activity comes first in the call even though it is stored
     * in second.
     */
    constructor(activity: Activity?, tabState: MutableState<*>, mapViewModel: MapViewModel, layer: String, settingsVisible: MutableState<*>) {
        this.type = 4
        this.second = activity
        this.third = tabState
        this.fourth = mapViewModel
        this.first = layer
        this.fifth = settingsVisible
    }

    /**
     * In this general form the caller must put each value in the slot its type's branch reads. For
     * type 0, for example, that is a URL String in first, an HttpMethod in second, a BaseApi in
     * third and a builder block in fifth.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, type: Int) {
        this.type = type
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Fixes type 2. reason is stored in fifth and overrides in fourth, the reverse of parameter
     * order, because branch 2 reads the OTCReason from fifth.
     */
    constructor(credential: String, sessionApi: SessionApiImpl, clientId: String, reason: OTCReason, overrides: RequestOverrides) {
        this.type = 2
        this.first = credential
        this.second = sessionApi
        this.third = clientId
        this.fifth = reason
        this.fourth = overrides
    }


    /**
     * Dispatches on type. Each branch casts p1 and the slots it needs, performs side effects and
     * returns Unit, so the return value carries no data.
     */
    override fun invoke(p1: Any?): Any? {
        when (type) {
            0 -> {
                val builder = p1 as IdentityRequestBuilder
                builder.url(first as String)
                builder.method(second as HttpMethod)
                val headers = builder.headersBuilder
                val api = third as BaseApi
                // The configured API version is cast to String, so any other value type throws
                // here before a single header is appended.
                val apiVersion = api.config.apiVersion.value as String
                val brand = api.config.brand()
                // A blank brand, such as an empty or whitespace-only string, aborts with
                // ConfigurationException before any header is appended. At that point the URL and
                // method have already been set on the builder.
                if (brand.isBlank()) {
                    throw ConfigurationException("you must set the brand before calling this request", null)
                }
                // A new random UUID is generated on every invocation, so each request built
                // through this block carries a distinct idm_tx_ref value.
                headers.append(Uuid.random().toString(), "idm_tx_ref")
                headers.append(apiVersion, "API-Version")
                // This brand header is the last standard one. The caller's block in fifth runs
                // right after it, so anything that block adds follows these three headers.
                headers.append(brand, "X-IDM-Brand-Source")
                (fifth as Function1<IdentityRequestBuilder, Any?>).invoke(builder)
                return Unit
            }

            1 -> {
                val builder = p1 as IdentityRequestBuilder
                val headers = builder.headersBuilder
                headers.bearer(first as String)
                headers.append(second as String, "X-IDM-Update-Rev")
                // username may be null, but password must be a non-null String. The same password
                // is sent again under X-IDM-Reauth-Password.
                val username = third as String?
                val password = fourth as String
                headers.credentials(username, password)
                headers.append(password, "X-IDM-Reauth-Password")
                headers.append("true", "X-IDM-Bypass-Vppa")
                headers.jsonContentType()
                // The body is a JSON array holding one REPLACE operation on PASSWORD, whose value
                // is the String in fifth. That is why encodeJson receives a list serializer
                // wrapping the single-operation serializer.
                val list = listOf(
                    UpdateProfileOperation.StringOperation(
                        UpdateProfileOperationType.REPLACE,
                        UpdateProfileField.PASSWORD,
                        fifth as String
                    ))
                val serializer = UpdateProfileOperation.StringOperation.serializer()
                builder.body(encodeJson(ListSerializer(serializer), list, false))
                return Unit
            }

            2 -> {
                val builder = p1 as IdentityRequestBuilder
                val headers = builder.headersBuilder
                // Only the password side of the credentials is filled, from first; the username is
                // passed as null.
                headers.credentials(null, first as String)
                // second must be a SessionApiImpl. It is used through its BaseApi config for the
                // client info and the brand.
                val api: BaseApi = second as SessionApiImpl
                headers.clientInfo(api.config, third as String)
                val reason = fifth as OTCReason
                headers.append(reason.header, "otp-reason")
                // Unlike branch 0, this branch does not reject a blank brand and sends it as is.
                val brand = api.config.brand()
                headers.append(brand, "brand")
                return Unit
            }

            3 -> {
                val scope = p1 as LazyListScope
                val firstState = second as MutableState<*>
                val fourthState = fourth as MutableState<*>
                val fifthState = fifth as MutableState<*>
                val configurator = first as WebViewConfigurator
                val secondState = third as MutableState<*>
                // Passes the configurator and the four states, in slot order second, third,
                // fourth, fifth, into a WebViewContentLambda with trailing code 1. It is then
                // handed to the list scope as a composable lambda.
                val content = WebViewContentLambda(configurator, firstState, secondState, fourthState, fifthState, 1)
                scope.b(composableLambdaInstance(-1865200251, true, content))
                return Unit
            }

            4 -> {
                val chip = p1 as RadarChipInfo
                val mapViewModel = fourth as MapViewModel
                val tab: MapSettingsTab? = chip.settingsTab
                // A chip with a settings tab opens that tab: views in the geoCallout frame are
                // cleared, the tab state is set and the state in fifth becomes true. A chip
                // without a tab instead saves and selects the captured layer.
                if (tab != null) {
                    val activity = second as Activity?
                    if (activity != null) {
                        val group: ViewGroup? = activity.findViewById<FrameLayout>(com.nbcuni.nbcots.nbcconnecticut.android.R.id.geoCallout)
                        group?.removeAllViews()
                    }
                    (third as MutableState<MapSettingsTab?>).value = tab
                    (fifth as MutableState<Boolean>).value = true
                } else {
                    val layer = first as String
                    mapViewModel.preferences.saveSelectedLayer(layer)
                    mapViewModel.layerRepository.selectLayer(layer)
                }
                // Runs on both paths, so every chip click is tracked with the chip's title.
                mapViewModel.trackAction(ActionModule.RADAR_BUBBLE, chip.title, "weather", true)
                return Unit
            }

            5 -> {
                val granted = p1 as Boolean
                val requestState = fourth as MutableState<Boolean>
                // Granted: the request state becomes true and the GPS helper is asked to enable
                // GPS, using a callback built from the view model and an updater over that same
                // state. Denied: the request state becomes false. In both cases the state in fifth
                // ends as false.
                if (granted) {
                    requestState.value = true
                    val stateUpdater = InputStateUpdater(requestState, 24)
                    val viewModel = first as LocationViewModel
                    val context = second as Context
                    val launcher = third as ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>
                    val callback = LocationPermissionCallback(viewModel, stateUpdater)
                    viewModel.gpsHelper.enableGps(context, launcher, callback)
                } else {
                    requestState.value = false
                }
                (fifth as MutableState<Boolean>).value = false
                return Unit
            }

            6 -> {
                val enabled = p1 as Boolean
                val location = first as Location
                val viewModel = second as LocationViewModel
                val onDone = third as Function0<*>
                // When enabled is true, the location is saved and onDone runs. When it is false,
                // the current location is not removed: the two states are flipped instead. Any
                // other location is removed and onDone runs.
                if (enabled) {
                    // A position of -1 takes the add path; any other value, such as 0 or 3, takes
                    // the update path.
                    if (location.position == -1) {
                        viewModel.addLocation(location)
                    } else {
                        viewModel.updateLocation(location)
                    }
                    onDone.invoke()
                } else if (location.isCurrentLocation()) {
                    (fourth as MutableState<Boolean>).value = true
                    (fifth as MutableState<Boolean>).value = false
                } else {
                    viewModel.removeLocation(location)
                    onDone.invoke()
                }
                return Unit
            }

            else -> {
                // Reached for every type not listed above, including negative values and values
                // above 6.
                val scope = p1 as LazyListScope
                val contentTypeDefault = WeatherAlertsContentTypeDefault
                val alerts = first as SnapshotStateList<*>
                // The item count passed to items is the list size at this moment.
                val size = alerts.size
                val contentType = WeatherAlertsContentLambda(contentTypeDefault, alerts)
                val onToggle = fourth as Function2<*, *, *>
                val state = fifth as MutableState<*>
                val gpsPermissionState = second as GpsPermissionState
                val onChange = third as Function2<*, *, *>
                val itemContent = WeatherAlertsItemLambda(alerts, gpsPermissionState, onChange, onToggle, state)
                // The key is null, so items are identified by position. The content type comes
                // from a lambda over the captured alerts list.
                scope.items(
                    size,
                    null,
                    contentType,
                    composableLambdaInstance(-632812321, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit
                )
                return Unit
            }
        }
    }
}
