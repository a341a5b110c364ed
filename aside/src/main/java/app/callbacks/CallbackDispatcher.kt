/*
 * Runs one of twenty-nine numbered callbacks, or a fallback, chosen by the fixed caseIndex. Each
 * branch casts the captured target and the single argument to the types it expects, then acts on
 * them. The callbacks update authentication state, draw or configure Compose layers, register a
 * Koin definition, push data into analytics, build alert messages and feed adapters, start video
 * playback, and run preference or navigation actions. Both constructor values are vals, so a given
 * instance runs the same branch on every call. Most branches return Unit, while a few return the
 * object they build.
 */
package app.callbacks

import android.os.Bundle
import android.util.Log

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutCoordinatesKt
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.FragmentKt
import androidx.navigation.ui.NavigationUI
import androidx.preference.Preference

import co.touchlab.kermit.Logger

import coil3.disk.DiskLruCache

import com.criteo.publisher.e_2
import com.google.android.gms.location.LocationSettingsResponse
import com.cylara.identity.coordinators.auth.CrossAppCoordinator
import com.cylara.identity.coordinators.auth.EmailAuthCoordinator
import com.cylara.identity.coordinators.auth.LoginState
import com.cylara.identity.coordinators.auth.LoginUiState
import com.cylara.identity.crossapp.CrossAuthProfile
import com.cylara.identity.helpers.PasskeyDataSource
import com.cylara.identity.jwt.JWTDecoder
import com.cylara.identity.model.AuthenticationFlow
import com.cylara.identity.mparticle.params.SignInType
import com.cylara.identity.network.responses.IdmServerErrorType
import com.cylara.identity.network.responses.ProfileModel
import com.cylara.identity.network.responses.SimpleDate
import com.cylara.identity.state.State
import com.cylara.identity.ui.components.DataInputField
import com.cylara.identity.ui.components.internal.IdentityRippleEffect
import com.cylara.identity.ui.helpers.ComposeNavigationStateMachine
import com.cylara.identity.viewmodels.LoginCrossAppViewModel
import com.cylara.identity.viewmodels.createprofile.ContentDescriptionLambda
import com.cylara.news.adapter.NewsFeedAdapter
import com.cylara.news.analytics.AnalyticsKit
import com.cylara.news.analytics.adobe.VideoPlayerType
import com.cylara.news.network.model.Meta
import com.cylara.news.network.model.Post
import com.cylara.news.network.model.Video
import com.cylara.news.network.model.config.Config
import com.cylara.news.news.alertinbox.AlertInboxViewModel
import com.cylara.news.news.detail.DetailBaseFragment
import com.cylara.news.news.detail.article.ArticleDetailFragment
import com.cylara.news.news.detail.video.VideoDetailFragment
import com.cylara.news.news.latest.LatestNewsFragment
import com.cylara.news.news.latest.LatestNewsFragmentAdapterHolder
import com.cylara.news.news.notifications.AlertTagListFragment
import com.cylara.news.news.ui.adapter.PagedNewsFeedAdapter
import com.cylara.news.news.ui.model.AlertMessage
import com.cylara.news.news.videohub.VideoHubFragment
import com.cylara.news.settings.DebugPreferenceFragment
import com.cylara.news.settings.SettingsFragment
import com.cylara.news.videoplayer.smil.SmilContent
import com.cylara.news.viewmodel.LocationPermissionCallback
import com.nbcuni.nbcots.nbcconnecticut.android.R
import com.urbanairship.messagecenter.Message

import io.github.alexzhirkevich.compottie.internal.AnimationState
import io.github.alexzhirkevich.compottie.internal.animation.RawProperty
import io.github.alexzhirkevich.compottie.internal.animation.expressions.operations.value.OpPropertyValueKt

import app.compose.util.ComposeHelpers
import di.KoinModuleHelpers

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlowImpl

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry

/**
 * A single [Function1] that runs one of several callbacks, chosen by [caseIndex],
 * against the captured [target].
 */
class CallbackDispatcher(
    val caseIndex: Int,
    val target: Any
) : Function1<Any?, Any?> {
    /**
     * Every branch relies on unchecked casts, so passing a target or argument of the wrong type
     * for the chosen caseIndex throws ClassCastException here rather than being ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Any caseIndex outside 0 to 28, including a negative one, falls through to the final else
        // branch and is treated as the settings case.
        return when (caseIndex) {
            // The only branch that returns the result of a call instead of Unit or a constructed
            // object.
            0 -> OpPropertyValueKt.a(
                (target as RawProperty<Any?>).c(p1 as AnimationState))

            1 -> {
                // The argument must be a non-null String, or this cast throws before any decoding
                // happens.
                val idToken = p1 as String
                val decoded = JWTDecoder.decode(idToken)
                Log.d("AppleWebViewDialog", "jwtDecoded")
                (target as e_2).invoke(idToken, decoded.payload?.email)
                Unit
            }
            2 -> {
                (target as CoroutineLiveData<Any?>).l(p1)
                Unit
            }
            3 -> {
                (target as DiskLruCache).w = true
                Unit
            }
            4 -> {
                // The module arrives as the argument, while the captured Logger becomes part of
                // the definition that will supply instances.
                val module = p1 as org.koin.core.module.Module
                val definition = e_2(target as Logger, 3)
                // Kind.Factory tells Koin to create a new instance on each resolution instead of
                // caching a single one.
                val kind = Kind.Factory
                val rootQualifier: StringQualifier = ScopeRegistry.rootScopeQualifier
                val factory: FactoryInstanceFactory<Logger> = KoinModuleHelpers.registerFactory(
                    BeanDefinition(rootQualifier, Logger::class, null, definition, kind, emptyList()),
                    module
                )
                // The KoinDefinition is built and then discarded, so callers of this branch get
                // Unit rather than the definition.
                KoinDefinition(module, factory)
                Unit
            }
            5 -> {
                (target as CrossAppCoordinator).loginUiState.value = LoginUiState.Success(
                    LoginState.LoggedIn(p1 as ProfileModel))
                Unit
            }
            6 -> {
                (target as EmailAuthCoordinator).loginUiState.value = LoginUiState.Success(
                    LoginState.LoggedIn(p1 as ProfileModel))
                Unit
            }
            7 -> {
                // Only the UserExists error triggers the lambda; every other error value, or a
                // non-error argument, leaves the branch doing nothing.
                if (p1 is IdmServerErrorType.UserExists) (target as ContentDescriptionLambda).invoke()
                Unit
            }
            8 -> {
                (target as SharedFlowImpl<Any?>).b(
                    State.Success(p1 as ProfileModel))
                Unit
            }
            9 -> {
                (target as AutofillNode).b =
                    LayoutCoordinatesKt.b(p1 as LayoutCoordinates)
                Unit
            }
            10 -> {
                (target as MutableStateFlow<String>).value = p1 as String
                Unit
            }
            11 -> {
                val date = p1 as SimpleDate
                // The three state holders are filled in month, day, year order, matching first,
                // second and third of the pair-like dateFields.
                val state = (target as DataInputField.BirthDateInputField).dateFields
                state.first.value = date.month
                state.second.value = date.day
                state.third.value = date.year
                Unit
            }
            12 -> {
                val drawScope = p1 as ContentDrawScope
                drawScope.I1()
                DrawScope.V0(
                    drawScope, target as Brush, 0L, 0L, 0f, null, null, 62)
                Unit
            }
            13 -> {
                val graphicsLayerScope = p1 as GraphicsLayerScope
                graphicsLayerScope.i(
                    (target as androidx.compose.runtime.State<Number>).value.toFloat())
                Unit
            }
            14 -> {
                val graphicsLayerScope = p1 as GraphicsLayerScope
                // Same as the previous branch, but the value comes from a running infinite
                // transition's animated state, which must hold a Number.
                graphicsLayerScope.i(((target as InfiniteTransition.TransitionAnimationState<*, *>).d.value as Number).toFloat())
                Unit
            }
            15 -> {
                val effect = target as IdentityRippleEffect
                val drawScope = p1 as ContentDrawScope
                drawScope.I1()
                val width = Size.d(drawScope.c())
                val height = Size.b(drawScope.c())
                val drawContext = drawScope.u1()
                val canvas = drawContext.d()
                drawContext.a().o()
                // The finally block ensures the draw context is restored through ComposeHelpers
                // even if clipping or drawing throws.
                try {
                    drawContext.a.a(
                        0f, 0f,
                        width, height,
                        1
                    )
                    // The radius is half the larger of the two values read from the draw size. For
                    // a 200 by 100 area it is 100, and a radius progress of 0.5 gives an expanding
                    // radius of 50.
                    val radius = maxOf(
                        Size.d(drawScope.c()),
                        Size.b(drawScope.c())
                    ) / 2f

                    // Scale radius by animation progress to simulate radial expansion
                    val expandingRadius = radius * (effect.radiusAnimation.e() as Number).toFloat()

                    // The circle's alpha comes from the alpha animation at draw time, so the
                    // ripple fades while its radius grows.
                    DrawScope.d0(
                        drawScope,
                        effect.color,
                        expandingRadius,
                        0L,
                        (effect.alphaAnimation.e() as Number).toFloat(),
                        null,
                        0,
                        116
                    )
                } finally {
                    ComposeHelpers.clearAndSetColor(drawContext, canvas)
                }
                Unit
            }
            16 -> {
                val args = p1 as Bundle
                val flowName = args.getString("authFlow")
                // A missing or unrecognised name makes getString return null or a non-matching
                // string. No entry then matches, so the flow defaults to NONE.
                val authFlow = AuthenticationFlow.entries.firstOrNull { it.name == flowName } ?: AuthenticationFlow.NONE
                val signInTypeName = args.getString("signInType")
                // The sign-in type resolves the same way, defaulting to UNKNOWN when the bundle
                // lacks a matching name.
                val signInType = SignInType.entries.firstOrNull { it.name == signInTypeName } ?: SignInType.UNKNOWN
                val hasOpenedCompleteProfile = args.getBoolean("hasOpenedCompleteProfile", false)
                val hasOpenedAddShippingAddress = args.getBoolean("hasOpenedAddShippingAddress", false)
                // Unlike most branches, this returns the new state machine, built around the
                // captured passkey source.
                ComposeNavigationStateMachine(target as PasskeyDataSource, authFlow, signInType, hasOpenedCompleteProfile, hasOpenedAddShippingAddress)
            }
            17 -> {
                (target as LoginCrossAppViewModel).email.value =
                    (p1 as CrossAuthProfile).email
                Unit
            }
            18 -> {
                // The response is only cast, which checks its type. The callback then runs with no
                // data from it.
                p1 as LocationSettingsResponse
                (target as LocationPermissionCallback).invoke()
                Unit
            }
            19 -> {
                (p1 as AnalyticsKit).updateConfig(target as Config)
                Unit
            }
            20 -> {
                (p1 as AnalyticsKit).updateMeta(target as Meta)
                Unit
            }
            21 -> {
                (p1 as AnalyticsKit).updatePost(target as Post)
                Unit
            }
            22 -> {
                (p1 as AnalyticsKit).updateVideo(target as Video)
                Unit
            }
            23 -> {
                val tagKey = "tag"
                val message = p1 as Message
                val title = message.a
                val body = message.b
                // A message without extras or without a "tag" entry gets an empty tag instead of
                // null.
                val tag = (message.g?.get(tagKey) as String?) ?: ""
                val messageSentTimestamp = message.d.time
                val context = (target as AlertInboxViewModel).context
                val currentTime = System.currentTimeMillis()
                val elapsedMillis = currentTime - messageSentTimestamp
                val MAX_HOURS_FOR_RELATIVE_TIME = 6
                // toHours truncates, so 90 minutes gives 1 hour and 6 hours 59 minutes still gives
                // 6.
                val hours =
                    TimeUnit.MILLISECONDS.toHours(elapsedMillis).toInt()
                // More than 6 whole hours shows a weekday and clock time, 1 to 6 hours shows an
                // hours-ago string, and under 1 hour shows minutes ago. For example, 7 hours gives
                // the formatted timestamp, and 45 minutes gives the minutes text with 45.
                val timePeriodSinceMessageSent =
                    if (hours > MAX_HOURS_FOR_RELATIVE_TIME) {
                        SimpleDateFormat(
                            "E h:mm a",
                            Locale.getDefault()
                        ).format(messageSentTimestamp)
                    } else {
                        if (hours > 0) {
                            context.getString(
                                R.string.hours_ago_formatted_text,
                                hours
                            )
                        } else {
                            val minutes =
                                TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)
                                    .toInt()
                            context.getString(
                                R.string.minutes_ago_formatted_text,
                                minutes
                            )
                        }
                    }
                // The branch returns the built AlertMessage, so callers receive display-ready text
                // rather than Unit.
                AlertMessage(title, tag, body, message.x, timePeriodSinceMessageSent)
            }
            24 -> {
                val smilContent = p1 as SmilContent?
                val fragment = target as DetailBaseFragment
                // Playback starts only when the fragment has a video, the SMIL content is non-null
                // and it contains a video entry; otherwise the branch does nothing.
                fragment.video?.let { video ->
                    smilContent?.let { smil ->
                        smil.video?.let { smilMedia ->
                            video.url = smilMedia.url
                            val isLive = video.isLive()
                            // A live video always uses the live player, whatever the fragment
                            // type. A null isLive result counts as not live. Non-live videos use
                            // the full player only in a video detail fragment, and the article
                            // player otherwise.
                            val playerType = when {
                                isLive == true -> VideoPlayerType.LIVE_PLAYER
                                fragment is VideoDetailFragment -> VideoPlayerType.FULL_PLAYER
                                fragment is ArticleDetailFragment -> VideoPlayerType.ARTICLE_PLAYER
                                else -> VideoPlayerType.ARTICLE_PLAYER
                            }
                            fragment.videoPlayerViewModel.loadVideo(
                                video,
                                playerType,
                                fragment.pageName,
                                fragment.contentSection,
                                fragment.contentSubSection
                            )
                            // play is called after loadVideo so the freshly loaded video, with its
                            // page and section analytics values, is the one that starts.
                            fragment.videoPlayerViewModel.play()
                        }
                    }
                }
                Unit
            }
            25 -> {
                val viewLifecycleOwner = p1 as LifecycleOwner
                val fragment = target as LatestNewsFragment
                // The adapter is tied to the view lifecycle owner passed in, not to the fragment
                // itself, so it follows the fragment's view lifetime.
                val adapterHolder = LatestNewsFragmentAdapterHolder(fragment)
                val bindingHolder = fragment.viewBindingHolderFactory
                PagedNewsFeedAdapter(
                    viewLifecycleOwner,
                    adapterHolder,
                    bindingHolder
                )
            }
            26 -> {
                NavigationUI.b(FragmentKt.a(target as AlertTagListFragment))
                Unit
            }
            27 -> {
                val viewLifecycleOwner = p1 as LifecycleOwner
                val fragment = target as VideoHubFragment
                // Returns a plain feed adapter that reuses the fragment's item click listener and
                // binding factory.
                NewsFeedAdapter(
                    viewLifecycleOwner,
                    fragment.onItemClickListener,
                    fragment.viewBindingHolderFactory
                )
            }
            28 -> {
                val installationId = p1 as String?
                (target as DebugPreferenceFragment).h<Preference>("firebaseInstallationId")
                    ?.z(installationId)
                Unit
            }
            else -> { NavigationUI.b(FragmentKt.a(target as SettingsFragment)); Unit }
        }
    }
}
