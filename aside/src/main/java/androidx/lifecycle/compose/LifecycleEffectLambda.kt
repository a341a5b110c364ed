/*
 * Packs twenty-nine unrelated one-argument behaviours into a single Function1 class, picking one
 * by caseIndex and reading its inputs from three untyped fields. The fields only mean something
 * together with the index: each branch casts target, param and state to the types it expects, and
 * casts the call argument p1 the same way. The behaviours fall into a few groups. Some are Compose
 * DisposableEffect bodies that register a lifecycle handler and return its disposable. Some are
 * Coil painter-state mappers, a Koin module builder, identity request builders, opt-in link click
 * handlers, and weather, location and ad UI callbacks. A construction site must therefore pair
 * each index with field values of exactly the matching types.
 */
package androidx.lifecycle.compose

import android.app.Activity
import android.content.Context

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.sqlite.SQLiteConnection

import coil3.compose.AsyncImagePainter
import coil3.request.NullRequestDataException

import com.criteo.publisher.e_2
import com.cylara.identity.DeviceContext
import com.cylara.identity.ContextDataSourceFactory
import com.cylara.identity.KoinDefinitionFactory
import com.cylara.identity.config.OptInsConfig
import com.cylara.identity.configuration.RemoteConfigProvider
import com.cylara.identity.crossapp.CrossAppDataSource
import com.cylara.identity.helpers.CrossAppTokenRequesterDisposable
import com.cylara.identity.helpers.TokenRequestListener
import com.cylara.identity.mparticle.EventLogger
import com.cylara.identity.network.IdentityRequestBuilder
import com.cylara.identity.network.OTCReason
import com.cylara.identity.network.api.PasskeyApi
import com.cylara.identity.network.api.PasskeyApiImpl
import com.cylara.identity.network.api.ProfileApiImpl
import com.cylara.identity.network.api.SessionApiImpl
import com.cylara.identity.network.api.model.PasskeyAuthMode
import com.cylara.identity.network.ext.addClientHeaders
import com.cylara.identity.network.ext.addDeviceHeaders
import com.cylara.identity.network.ext.addOtcHeaders
import com.cylara.identity.network.ext.addPasskeyAuthMode
import com.cylara.identity.network.ext.addAuthHeader
import com.cylara.identity.network.ext.addSessionHeader
import com.cylara.identity.network.parser.toJsonRequestBody
import com.cylara.identity.network.requests.AddressOperation
import com.cylara.identity.network.requests.AddressOperationType
import com.cylara.identity.network.requests.AddressOperationValue
import com.cylara.identity.network.requests.UpdateProfileOperation
import com.cylara.identity.ui.helpers.NavigationHandler
import com.cylara.identity.viewmodels.AddShippingAddressViewModel
import com.cylara.identity.viewmodels.LoginCrossAppViewModel
import com.cylara.identity.viewmodels.LoginViewModel
import com.cylara.identity.viewmodels.UpdateProfileViewModel
import com.cylara.identity.viewmodels.base.OptInsViewModel
import com.cylara.identity.viewmodels.createprofile.CreateProfileFirstPartyViewModel
import com.cylara.identity.viewmodels.createprofile.CreateProfileThirdPartyViewModel
import com.cylara.identity.viewmodels.emailonly.OneTimeCodeAuthViewModel
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.dao.LocationDao_Impl
import com.cylara.news.data.room.model.Tag
import com.cylara.news.deeplink.AppDeepLinkHelper
import com.cylara.news.model.Article
import com.cylara.news.model.room.Location
import com.cylara.news.onboarding.OnBoardingStateViewModel
import com.cylara.news.player.PlayerFragment
import com.cylara.news.player.PlayerViewObserver
import com.cylara.news.player.PlayerViewDisposable
import com.cylara.news.ui.compose.NbcAdViewComposableListener
import com.cylara.news.ui.forecast.ForecastViewDisposable
import com.cylara.news.ui.forecast.ForecastUiModel
import com.cylara.news.ui.locations.Alert
import com.cylara.news.ui.locations.SetAlerts
import com.cylara.news.ui.model.Ads
import com.cylara.news.ui.view.NbcAdView
import com.cylara.news.ui.weather.usecase.data.LocationAlert
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import com.russhwolf.settings.Settings
import com.urbanairship.automation.engine.AutomationDao
import com.urbanairship.automation.engine.AutomationDao_Impl

import di.ModuleHelpers

import io.ktor.client.engine.HttpClientEngine

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

import kotlinx.serialization.builtins.ListSerializer

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry

/**
 * Shared function object; [caseIndex] selects which of the bundled behaviours [invoke] runs.
 */
class LifecycleEffectLambda private constructor(
    val caseIndex: Int,
    val target: Any?,
    val param: Any?,
    val state: Any?
) : Function1<Any?, Any?> {

    /**
     * Fixes the index at 21, the tag toggle branch, so callers cannot pair these typed arguments
     * with another behaviour.
     */
    constructor(state: MutableState<*>, target: OnBoardingStateViewModel, param: Tag) : this(
        21,
        target,
        param,
        state
    )

    /**
     * Fixes the index at 29, which no numbered branch matches, so calls go to the else branch. The
     * cast to Lambda throws ClassCastException at construction if the function passed in is not a
     * Lambda subclass.
     */
    constructor(target: AutomationDao_Impl, param: String, state: Function1<*, *>) : this(
        29,
        target,
        param,
        state as Lambda<*>
    )

    /**
     * General constructor for branches whose state is a MutableState. It differs from the next
     * constructor only in the declared type of its second argument, which is what lets overload
     * resolution tell the two apart.
     */
    constructor(target: Any?, state: MutableState<*>, param: Any?, caseIndex: Int) : this(
        caseIndex,
        target,
        param,
        state
    )

    /**
     * Fully untyped constructor. The caller alone guarantees that target, param and state match
     * what the branch for caseIndex casts them to, otherwise invoke throws ClassCastException.
     */
    constructor(target: Any?, param: Any?, state: Any?, caseIndex: Int) : this(
        caseIndex,
        target,
        param,
        state
    )

    /**
     * Every branch starts by casting p1 and the fields, so a wrong argument type fails fast with
     * ClassCastException rather than misbehaving. Branches that only cause side effects return
     * Unit, and the others return a disposable, a painter state, a view or the result of a
     * continuation call.
     */
    override operator fun invoke(p1: Any?): Any? {
        // Only the context branch (case 4) assigns this, and it stays null there unless the
        // context is a ComponentActivity.
        var activity: ComponentActivity? = null
        val unit = Unit
        when (caseIndex) {
            // Lifecycle event effect: param is the Lifecycle.Event and state holds the current
            // value the handler works with.
            0 -> {
                val disposableEffectScope = p1 as DisposableEffectScope
                val state = state as MutableState<*>
                val param = param as Lifecycle.Event
                // One handler instance is created here and given both to the owner's lifecycle and
                // to the returned disposable. The disposable receives only the owner and this
                // handler, so it has to be the very same object.
                val lifecycleHandlerLambda = androidx.lifecycle.a_2(1, param, state)
                val target = target as LifecycleOwner
                target.lifecycle.a(lifecycleHandlerLambda)
                // The disposable returned here is the DisposableEffect result, so Compose runs its
                // cleanup when the effect leaves or restarts.
                return `LifecycleEffectKt$LifecycleEventEffect$lambda$4$lambda$3$$inlined$onDispose$1`(
                    target,
                    lifecycleHandlerLambda
                )
            }

            // Resume and pause effect: param is the scope handed to the user block, and state is
            // the block itself.
            1 -> {
                val disposableEffectScope2 = p1 as DisposableEffectScope
                // A mutable cell that both the handler and the disposable hold, so a value the
                // handler stores while the lifecycle is running stays visible to the disposable at
                // cleanup.
                val obj = Ref.ObjectRef<Any?>()
                val lifecycleResumePauseEffectScope = param as LifecycleResumePauseEffectScope
                val function1 = state as Function1<*, *>
                val lifecycleHandlerLambda2 = androidx.core.view.c_2(lifecycleResumePauseEffectScope, obj, function1, 1)
                val target2 = target as LifecycleOwner
                target2.lifecycle.a(lifecycleHandlerLambda2)
                return `LifecycleEffectKt$LifecycleResumeEffectImpl$lambda$34$lambda$33$$inlined$onDispose$1`(
                    target2,
                    lifecycleHandlerLambda2,
                    obj
                )
            }

            // Replaces the painters inside a Coil state. Loading uses target as a placeholder, an
            // Error caused by NullRequestDataException uses param, and any other Error uses state.
            // If the chosen painter is null, or the state is Success or Empty, the original state
            // is returned unchanged.
            2 -> {
                var state2 = p1 as AsyncImagePainter.State
                if (state2 is AsyncImagePainter.State.Loading) {
                    target as Painter?
                    if (target != null) {
                        state2 = AsyncImagePainter.State.Loading(target)
                    }
                } else if (state2 is AsyncImagePainter.State.Error) {
                    val b1 = (state2 as AsyncImagePainter.State.Error).result
                    // A null-data failure is treated apart from other errors so it can show its
                    // own painter. For example, with param null and state non-null, a null-data
                    // error keeps its original painter while a network error gets state.
                    if (b1.throwable is NullRequestDataException) {
                        param as Painter?
                        if (param != null) {
                            state2 = AsyncImagePainter.State.Error(param, b1)
                        }
                    } else {
                        state as Painter?
                        if (state != null) {
                            state2 = AsyncImagePainter.State.Error(state, b1)
                        }
                    }
                }
                return state2
            }

            // Registers seven singletons in the root scope of the Koin module passed as p1. The
            // first two hand back the event logger and remote config instances carried in target
            // and param, and a context-backed data source is built from state.
            3 -> {
                val module = p1 as Module
                val analyticsModule = target as EventLogger
                val factory = ModuleHelpers.singleFactory(
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootScopeQualifier,
                        primaryType = EventLogger::class,
                        qualifier = null,
                        definition = e_2(analyticsModule, 1),
                        kind = Kind.Singleton,
                        secondaryTypes = emptyList()
                    ),
                    module
                )
                // The KoinDefinition object is built and not kept, so registration relies on the
                // singleFactory call above having already added the factory to the module.
                KoinDefinition(module, factory)
                val remoteConfigProvider = param as RemoteConfigProvider
                val factory2 = ModuleHelpers.singleFactory(
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootScopeQualifier,
                        primaryType = RemoteConfigProvider::class,
                        qualifier = null,
                        definition = e_2(remoteConfigProvider, 2),
                        kind = Kind.Singleton,
                        secondaryTypes = emptyList()
                    ),
                    module
                )
                KoinDefinition(module, factory2)
                val factory3 = ModuleHelpers.singleFactory(
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootScopeQualifier,
                        primaryType = DeviceContext::class,
                        qualifier = null,
                        definition = KoinDefinitionFactory(0),
                        kind = Kind.Singleton,
                        secondaryTypes = emptyList()
                    ),
                    module
                )
                KoinDefinition(module, factory3)
                val factory4 = ModuleHelpers.singleFactory(
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootScopeQualifier,
                        primaryType = CrossAppDataSource::class,
                        qualifier = null,
                        definition = ContextDataSourceFactory(state as Context, 0),
                        kind = Kind.Singleton,
                        secondaryTypes = emptyList()
                    ),
                    module
                )
                KoinDefinition(module, factory4)
                val factory5 = ModuleHelpers.singleFactory(
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootScopeQualifier,
                        primaryType = HttpClientEngine::class,
                        qualifier = null,
                        definition = KoinDefinitionFactory(1),
                        kind = Kind.Singleton,
                        secondaryTypes = emptyList()
                    ),
                    module
                )
                KoinDefinition(module, factory5)
                // The two Settings singletons share a primary type, so only their string
                // qualifiers tell them apart. Resolving Settings without one of these qualifiers
                // would not pick either.
                val factory6 = ModuleHelpers.singleFactory(
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootScopeQualifier,
                        primaryType = Settings::class,
                        qualifier = StringQualifier("encryptedSettings"),
                        definition = KoinDefinitionFactory(2),
                        kind = Kind.Singleton,
                        secondaryTypes = emptyList()
                    ),
                    module
                )
                KoinDefinition(module, factory6)
                val factory7 = ModuleHelpers.singleFactory(
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootScopeQualifier,
                        primaryType = Settings::class,
                        qualifier = StringQualifier("unencryptedSettings"),
                        definition = KoinDefinitionFactory(3),
                        kind = Kind.Singleton,
                        secondaryTypes = emptyList()
                    ),
                    module
                )
                KoinDefinition(module, factory7)
                return unit
            }

            // Builds the cross-app token listener and its disposable from the context in target.
            // For any context other than a ComponentActivity, the listener is never attached, yet
            // a disposable is still returned with a null activity.
            4 -> {
                val context = target as Context
                if (context is ComponentActivity) {
                    activity = context
                }
                val lambdaFunction = param as Function0<*>
                // The index 0 and the callback in param are passed to the listener along with the
                // login view model from state.
                val addTokenRequestListener = TokenRequestListener(
                    0,
                    lambdaFunction,
                    state as LoginCrossAppViewModel
                )
                if (activity != null) {
                    activity.x.add(addTokenRequestListener)
                }
                return CrossAppTokenRequesterDisposable(
                    activity,
                    addTokenRequestListener
                )
            }

            // Address update request: target is the session token for the header, param is the
            // address key, and state is the new value.
            5 -> {
                val requestBuilder = p1 as IdentityRequestBuilder
                val headers = requestBuilder.headersBuilder()
                target as String
                addSessionHeader(headers, target)
                headers.build()
                // A one-element list holding a REPLACE operation whose path is "/address/"
                // followed by param. For example, param "home" yields the path "/address/home".
                val list = listOf(
                    AddressOperation(
                        AddressOperationType.REPLACE, "/address/" + param as String,
                        state as AddressOperationValue
                    )
                )
                val companion = AddressOperation.serializer()
                // The body is always serialized as a list, even with a single operation, because
                // it uses ListSerializer over the operation serializer.
                requestBuilder.setBody(
                    toJsonRequestBody(
                        ListSerializer(companion), list, true
                    )
                )
                return unit
            }

            // Passkey registration request. The body embeds the string form of the registration
            // data, and the headers carry the REGISTRATION mode, the device headers built from the
            // API's config and the id in state, and the client headers.
            6 -> {
                val requestBuilder = p1 as IdentityRequestBuilder
                target as PasskeyApi.PasskeyRegistrationData
                requestBuilder.setBody("{\"webAuthnOutcome\": \"$target\"}")
                val headersBuilder =
                    requestBuilder.headersBuilder()
                addPasskeyAuthMode(
                    headersBuilder,
                    PasskeyAuthMode.REGISTRATION
                )
                param as PasskeyApiImpl
                addDeviceHeaders(
                    headersBuilder,
                    param.apiConfig,
                    state as String
                )
                addClientHeaders(headersBuilder, param.apiConfig.clientInfo())
                headersBuilder.build()
                return unit
            }

            // Passkey authentication request. It matches case 6 except for the AUTHENTICATION
            // mode, and it adds no client headers.
            7 -> {
                val requestBuilder = p1 as IdentityRequestBuilder
                target as PasskeyApi.PasskeyAuthenticationData
                requestBuilder.setBody("{\"webAuthnOutcome\": \"$target\"}")
                val headersBuilder =
                    requestBuilder.headersBuilder()
                addPasskeyAuthMode(
                    headersBuilder,
                    PasskeyAuthMode.AUTHENTICATION
                )
                param as PasskeyApiImpl
                addDeviceHeaders(
                    headersBuilder,
                    param.apiConfig,
                    state as String
                )
                headersBuilder.build()
                return unit
            }

            // Profile update request: target is the auth token, param a revision string, and state
            // the list of operations to send.
            8 -> {
                val requestBuilder = p1 as IdentityRequestBuilder
                val headers = requestBuilder.headersBuilder()
                target as String
                addAuthHeader(headers, target)
                // The literal X-IDM-Update-Rev is paired here with the revision string from param,
                // and the next call pairs the literal X-IDM-Bypass-Vppa with "true".
                headers.addHeader(param as String, "X-IDM-Update-Rev")
                headers.addHeader("true", "X-IDM-Bypass-Vppa")
                headers.build()
                val companion3 = UpdateProfileOperation.serializer()
                state as ArrayList<UpdateProfileOperation>
                requestBuilder.setBody(toJsonRequestBody(ListSerializer(companion3), state, false))
                return unit
            }

            // Code check request. The JSON body is concatenated by hand from the token in target
            // and the code in param. For example, token t and code 123 give
            // {"token":"t","input":{"code": "123"}}.
            9 -> {
                val requestBuilder = p1 as IdentityRequestBuilder
                requestBuilder.setBody(
                    "{\"token\":\"" + target as String + "\",\"input\":{\"code\": \"" + param as String + "\"}}"
                )
                val headers = requestBuilder.headersBuilder()
                addClientHeaders(
                    headers,
                    (state as ProfileApiImpl).apiConfig.clientInfo()
                )
                headers.build()
                return unit
            }

            // One-time-code request headers: the OTC headers come from target with a null third
            // argument, then the reason's header text, then the client headers. Unlike the other
            // request builders, this branch does not call build on the headers.
            10 -> {
                val requestBuilder = p1 as IdentityRequestBuilder
                val headers = requestBuilder.headersBuilder()
                addOtcHeaders(
                    headers, target as String, null
                )
                headers.addHeader(
                    (param as OTCReason).header, "otp-reason"
                )
                addClientHeaders(
                    headers,
                    (state as SessionApiImpl).apiConfig.clientInfo()
                )
                return unit
            }

            // Opt-in link click for the shipping address screen. It looks in the current UI state
            // for the first link whose url equals the clicked string, reports it to the screen's
            // opt-ins model, and then opens the url. The url is opened even when no link matches.
            11 -> {
                val clickedLink = p1 as String
                var link: OptInsConfig.Link? = null
                // A linear scan that stops at the first match, so if two links share a url, only
                // the earlier one is reported.
                for (item in ((state as MutableState<*>).value as OptInsViewModel.UIState).links) {
                    if ((item as OptInsConfig.Link).url == clickedLink) {
                        link = item
                        break
                    }
                }
                if (link != null) {
                    (target as AddShippingAddressViewModel).optInsViewModel.onLinkClicked(link)
                }
                (param as NavigationHandler).openLink(clickedLink)
                return unit
            }

            // Same link click handling as case 11, except that target is the opt-ins view model
            // itself and is not reached through a screen model.
            12 -> {
                val clickedLink = p1 as String
                var link: OptInsConfig.Link? = null
                for (item in ((state as MutableState<*>).value as OptInsViewModel.UIState).links) {
                    if ((item as OptInsConfig.Link).url == clickedLink) {
                        link = item
                        break
                    }
                }
                if (link != null) {
                    (target as OptInsViewModel).onLinkClicked(link)
                }
                (param as NavigationHandler).openLink(clickedLink)
                return unit
            }

            // Same link click handling as case 11, for the first-party create-profile screen.
            13 -> {
                val clickedLink = p1 as String
                var link: OptInsConfig.Link? = null
                for (item in ((state as MutableState<*>).value as OptInsViewModel.UIState).links) {
                    if ((item as OptInsConfig.Link).url == clickedLink) {
                        link = item
                        break
                    }
                }
                if (link != null) {
                    (target as CreateProfileFirstPartyViewModel).optInsViewModel.onLinkClicked(link)
                }
                (param as NavigationHandler).openLink(clickedLink)
                return unit
            }

            // Same link click handling as case 11, for the third-party create-profile screen.
            14 -> {
                val clickedLink = p1 as String
                var link: OptInsConfig.Link? = null
                for (item in ((state as MutableState<*>).value as OptInsViewModel.UIState).links) {
                    if ((item as OptInsConfig.Link).url == clickedLink) {
                        link = item
                        break
                    }
                }
                if (link != null) {
                    (target as CreateProfileThirdPartyViewModel).optInsViewModel.onLinkClicked(link)
                }
                (param as NavigationHandler).openLink(clickedLink)
                return unit
            }

            // Code input change: the typed text goes into both the local state and the view
            // model's code.
            15 -> {
                val param6 = p1 as String
                state as MutableState<String>
                state.value = param6
                (target as OneTimeCodeAuthViewModel).code.value = param6
                // Only non-empty input sets the flag in param to false. Clearing the field leaves
                // it at whatever value it already had.
                if (param6.length > 0) {
                    (param as MutableState<Boolean?>).value = false
                }
                return unit
            }

            // Same link click handling as case 11, for the one-time-code screen.
            16 -> {
                val clickedLink = p1 as String
                var link: OptInsConfig.Link? = null
                for (item in ((state as MutableState<*>).value as OptInsViewModel.UIState).links) {
                    if ((item as OptInsConfig.Link).url == clickedLink) {
                        link = item
                        break
                    }
                }
                if (link != null) {
                    (target as OneTimeCodeAuthViewModel).optInsViewModel.onLinkClicked(link)
                }
                (param as NavigationHandler).openLink(clickedLink)
                return unit
            }

            // Same link click handling as case 11, for the login screen.
            17 -> {
                val clickedLink = p1 as String
                var link: OptInsConfig.Link? = null
                for (item in ((state as MutableState<*>).value as OptInsViewModel.UIState).links) {
                    if ((item as OptInsConfig.Link).url == clickedLink) {
                        link = item
                        break
                    }
                }
                if (link != null) {
                    (target as LoginViewModel).optInsViewModel.onLinkClicked(link)
                }
                (param as NavigationHandler).openLink(clickedLink)
                return unit
            }

            // Same link click handling as case 11, for the update-profile screen.
            18 -> {
                val clickedLink = p1 as String
                var link: OptInsConfig.Link? = null
                for (item in ((state as MutableState<*>).value as OptInsViewModel.UIState).links) {
                    if ((item as OptInsConfig.Link).url == clickedLink) {
                        link = item
                        break
                    }
                }
                if (link != null) {
                    (target as UpdateProfileViewModel).optInsViewModel.onLinkClicked(link)
                }
                (param as NavigationHandler).openLink(clickedLink)
                return unit
            }

            // Runs a location replace on the SQLite connection passed as p1, handing over the two
            // Location values from param and state in that order.
            19 -> {
                val p12 = p1 as SQLiteConnection
                param as Location
                state as Location
                target as LocationDao_Impl

                LocationDao_Impl.replaceLocation(
                    target,
                    param,
                    state,
                    p12
                )

                return unit
            }

            // Player lifecycle effect: the observer gets the MutableState, is passed to the
            // owner's lifecycle, and then goes into the returned disposable together with the
            // fragment and the owner.
            20 -> {
                val disposableEffectScope3 = p1 as DisposableEffectScope
                state as MutableState<Boolean>
                val playerViewObserver = PlayerViewObserver(state)
                val target3 = target as LifecycleOwner
                target3.lifecycle.a(playerViewObserver)
                return PlayerViewDisposable(
                    param as PlayerFragment, target3,
                    playerViewObserver
                )
            }

            // Tag chip toggle. The local state is always flipped, whatever p1 is, while the view
            // model receives p1 itself as the selection for the tag.
            21 -> {
                val p13 = p1 as Boolean
                state as MutableState<Boolean>
                state.value = state.value.not()
                target as OnBoardingStateViewModel
                target.setTagSelected(param as Tag, p13)
                return unit
            }

            // View factory that builds a new ad view for every context it is given. The listener,
            // which wraps the two callbacks in param and state, is added before the config is set
            // and the load starts, so any event the load raises reaches it.
            22 -> {
                val context2 = p1 as Context
                val nbcAdView = NbcAdView(context2)
                val addNbcAdViewListener = NbcAdViewComposableListener(
                    param as Function1<*, *>, state as Function1<*, *>
                )
                nbcAdView.addListener(addNbcAdViewListener)
                nbcAdView.setAdConfig(target as Ads)
                nbcAdView.loadAd()
                return nbcAdView
            }

            // Forecast effect that returns a disposable built from the card map, the weather view
            // model and the float holder. The effect scope itself is not used.
            23 -> {
                val disposableEffectScope4 = p1 as DisposableEffectScope
                val forecastCards = target as HashMap<*, *>
                return ForecastViewDisposable(
                    forecastCards,
                    param as ComposeWeatherViewModel,
                    state as Ref.FloatRef
                )
            }

            // Forecast card click. A null activity makes the whole branch a no-op, and the
            // analytics call and the article open each run only when their own value is non-null.
            24 -> {
                val activity2 = p1 as Activity?
                if (activity2 != null) {
                    // Analytics is sent for the post of the Article in target, while the article
                    // that gets opened comes from the forecast model in state, so the two can
                    // differ.
                    val post = (target as Article).post
                    param as ComposeWeatherViewModel
                    if (post != null) {
                        param.analytics.trackAction(
                            ActionModule.CONTENT_CLICK, post
                        )
                    }
                    val forecastArticle =
                        (state as ForecastUiModel).article
                    if (forecastArticle != null) {
                        // A null controller throws UninitializedPropertyAccessException with the
                        // same message Kotlin uses for an unset lateinit property, and nothing is
                        // opened.
                        val customTabServiceController2 =
                            param.customTabServiceController
                                ?: throw UninitializedPropertyAccessException("lateinit property customTabServiceController has not been initialized")
                        AppDeepLinkHelper.openArticle(
                            activity2, customTabServiceController2,
                            forecastArticle
                        )
                    }
                }
                return unit
            }

            // Alert switch toggle. p1 is ignored, and the flipped state value, not the incoming
            // Boolean, is written to the Location.
            25 -> {
                p1 as Boolean
                state as MutableState<Boolean>
                state.value = state.value.not()
                val alert2 = target as Alert
                val location2 = param as Location
                // Ordinals 0, 1 and 2 map to the primary, secondary and tertiary flags, and any
                // other ordinal only flips the state. For example, state false with ordinal 1 sets
                // secondaryAlertEnabled to true.
                when (alert2.ordinal) {
                    0 -> location2.primaryAlertEnabled = state.value
                    1 -> location2.secondaryAlertEnabled = state.value
                    2 -> location2.tertiaryAlertEnabled = state.value
                }
                return unit
            }

            // Sets a semantics string made of target, the location name and state joined with no
            // separator. For example, target "A", name "B" and state "C" give "ABC", so any
            // spacing must already be in the parts.
            26 -> {
                val p2 = p1 as SemanticsPropertyReceiver
                target as String
                param as Location
                state as String
                SemanticsPropertiesKt.m(p2, target + param.name + state)
                return unit
            }

            // Passes param to the semantics call when the alert set is enabled, and state
            // otherwise.
            27 -> {
                val p3 = p1 as SemanticsPropertyReceiver
                target as SetAlerts
                SemanticsPropertiesKt.u(p3, if (target.enabled) param as String else state as String)
                return unit
            }

            // Forwards the location alert and the alert set to the two-argument callback in
            // target. The Boolean passed in is ignored.
            28 -> {
                p1 as Boolean
                target as Function2<LocationAlert, SetAlerts, Unit>
                param as LocationAlert
                state as SetAlerts
                target.invoke(param, state)
                return unit
            }

            else -> {
                // Reached by index 29 and by any other index outside 0 to 28. The continuation
                // from p1 goes into the call, and its result is returned unchanged.
                val p14 = p1 as Continuation<Any?>
                target as AutomationDao_Impl
                param as String
                return AutomationDao.n(target, param, state as Function1<*, *>, p14)
            }
        }
    }
}
