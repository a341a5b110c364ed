/*
 * Runs one of many unrelated pieces of work behind a single no-argument function. Each instance
 * fixes an integer branch and a receiver, and invoke casts the receiver to the type that branch
 * expects. Some branches build and return a value, such as a nav controller, a location request, a
 * state flow, a parsed tag list or a serialization descriptor. Others only trigger side effects,
 * such as refreshing a feed, and return Unit. Nothing is cached, so every call repeats the work.
 */
package com.cylara.news

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.compose.foundation.ScrollState
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import com.cylara.news.alerts.WeatherLocationUpdateUtils
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.WeatherActionName
import com.cylara.news.auth.AuthRepositoryImpl
import com.cylara.news.data.room.model.Tag
import com.cylara.news.extension.divider
import com.cylara.news.gallery.GalleryFragment
import com.cylara.news.home.databinding.FragmentSplashBinding
import com.cylara.news.network.IpAddressMonitor
import com.cylara.news.news.alertinbox.AlertInboxFragment
import com.cylara.news.news.alertinbox.AlertInboxListener
import com.cylara.news.news.detail.ArticleDetailViewModel
import com.cylara.news.news.latest.LatestNewsFragment
import com.cylara.news.news.live.WatchFragment
import com.cylara.news.news.notifications.PushNotificationTagsManager
import com.cylara.news.news.section.SectionItemDecoration
import com.cylara.news.news.videohub.VideoHubFragment
import com.cylara.news.player.repository.VideoProcessorRepository
import com.cylara.news.splash.SplashFragment
import com.cylara.news.ui.compose.reorder.DragDropListState
import com.cylara.news.ui.model.SunsetUiModel
import com.cylara.news.viewmodel.MapViewModel
import com.cylara.news.settings.SettingsCallback
import com.nbcuni.nbcots.nbcconnecticut.android.R
import io.github.alexzhirkevich.compottie.internal.animation.AnimatedGradient
import io.github.alexzhirkevich.compottie.internal.animation.ExpressionProperty
import io.github.alexzhirkevich.compottie.internal.animation.expressions.RawExpressionEvaluator
import io.github.alexzhirkevich.compottie.internal.animation.expressions.a
import io.github.alexzhirkevich.compottie.internal.helpers.ColorsWithStops
import io.ktor.client.engine.okhttp.c
import io.ktor.http.content.OutgoingContent
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.hashCodeImpl
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import timber.log.Timber
import kotlin.reflect.KType

/**
 * The pair (any, id) is fixed at construction, and id must match the runtime type of any. Every
 * branch except 25 casts any, so a wrong type or a null receiver makes the cast throw.
 */
class DeferredInitializer(private val any: Any?, private val id: Int) : Function0<Any?> {
    // Shared initializer: [id] selects the branch, [any] is the object it works on.
    override fun invoke(): Any? {
        // Ids 0 to 28 each select one branch. Any other value, including negatives, reaches the
        // else branch, which expects an ObjectSerializer.
        return when (id) {
            // Treats whatever sits in the home container as a NavHostFragment. The cast throws if
            // the container is empty or holds another fragment type.
            0 -> ((any as HomeFragment).childFragmentManager.findFragmentById(R.id.fragmentHomeContainer) as NavHostFragment).navController
            1 -> {
                // Fills a fresh OnBoardingViewModel with the weather forecast title, description
                // and illustration. The strings are resolved through the fragment, so it must be
                // attached to a context.
                OnBoardingViewModel().apply {
                    title = (any as OnBoardingWeatherFragment).getString(R.string.on_boarding_forecast_title)
                    description = any.getString(R.string.on_boarding_forecast_description)
                    imageRes = R.drawable.ic_onboarding_weather
                }
            }
            // Each field follows configurations?.modal through safe calls, so a missing
            // configuration or modal yields null for message, colors, video URL, thumbnail and
            // timer. isDismissible is read directly from the view model.
            2 -> SunsetUiModel(
                (any as SunsetActivity).viewModel.configProvider.configurations
                    ?.modal?.message,
                any.viewModel.configProvider.configurations
                    ?.modal?.layerColor,
                any.viewModel.configProvider.configurations
                    ?.modal?.textColor,
                any.viewModel.isDismissible,
                any.viewModel.configProvider.configurations
                    ?.modal?.assets?.videoUrl,
                any.viewModel.configProvider.configurations
                    ?.modal?.videoThumbImg,
                any.viewModel.configProvider.configurations
                    ?.modal?.timer
            )
            // Asks for high-accuracy updates at a 15-minute interval, which TimeUnit converts to
            // 900000 ms.
            3 -> (any as WeatherLocationUpdateUtils).javaClass.let {
                //create location request object with priority and interval
                val request = LocationRequest.Builder(
                    Priority.PRIORITY_HIGH_ACCURACY, TimeUnit.MINUTES.toMillis(15)
                )
                request.d(1000)
                request.g = 1000f
                request.b(0)
                request.h = true
                request.build()
            }
            4 -> (any as AuthRepositoryImpl).let {
                // Shares loggedInState as a StateFlow in the repository's own scope. Until the
                // upstream emits, its value is true exactly when currentUser is non-null, and
                // false otherwise.
                it.loggedInState.stateIn(
                    scope = it.scope,
                    started = SharingStarted.Companion.a,
                    initialValue = it.currentUser?.let { it1 -> true } ?: false
                )
            }
            5 -> {
                val fragment = any as GalleryFragment
                // An empty articleId skips loading entirely; either way this branch evaluates to
                // Unit.
                if (fragment.articleId.isNotEmpty()) {
                    (fragment.articleViewModelLazy.value as ArticleDetailViewModel).loadArticle(fragment.articleId)
                }
            }
            // The as cast throws if getSystemService returns null.
            6 -> (any as IpAddressMonitor).context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            7 -> AlertInboxListener(any as AlertInboxFragment)
            8 -> {
                (any as LatestNewsFragment).run { viewModel.refresh() }
                // Unit is returned explicitly so the branch result never depends on what refresh()
                // returns. The same pattern appears in the other side-effect branches.
                Unit
            }
            9 -> {
                (any as WatchFragment).refresh()
                Unit
            }
            10 -> {
                // Parses the bundled tags XML into Tag objects. A tag element starts a new Tag,
                // its child elements fill fields, and its end tag appends it to the list.
                val parser = (any as PushNotificationTagsManager).context.resources.getXml(R.xml.tags)
                // Starting at -1 matches no case, so the first pass only calls next() to reach the
                // first real event. The loop ends once END_DOCUMENT is seen.
                var eventType = -1
                val tags = ArrayList<Tag>()
                // Holds the Tag being built. It stays set after being added until the next tag
                // element replaces it.
                var tag: Tag? = null
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    try {
                        when (eventType) {
                            XmlPullParser.START_TAG -> when (parser.name) {
                                "tag" -> {
                                    tag = Tag()
                                    // enabled comes from the tag element's first attribute read as
                                    // a boolean, with false as the default.
                                    tag.enabled = parser.getAttributeBooleanValue(0, false)
                                }
                                "name" -> {
                                    // next() steps onto the element's text event so parser.text
                                    // returns its content. A child element met before any tag
                                    // element makes tag!! throw.
                                    parser.next()
                                    tag!!.name = parser.text
                                }
                                "displayName" -> {
                                    parser.next()
                                    // Field mapping is not by name: displayName is stored in slug,
                                    // and description below is stored in title.
                                    tag!!.slug = parser.text
                                }
                                "id" -> {
                                    parser.next()
                                    // The id text must parse as an Int. A NumberFormatException is
                                    // not one of the two caught exceptions, so it leaves the loop
                                    // uncaught.
                                    tag!!.id = parser.text.toInt()
                                }
                                "description" -> {
                                    parser.next()
                                    tag!!.title = parser.text
                                }
                            }
                            // Only a closing tag element adds the Tag, so one still open when
                            // parsing stops is dropped.
                            XmlPullParser.END_TAG -> if ("tag" == parser.name) {
                                tags.add(tag!!)
                            }
                        }
                        eventType = parser.next()
                    } catch (e: XmlPullParserException) {
                        // A parse or read error ends the loop early, and the tags collected before
                        // it are still returned.
                        Timber.f(e, "Error parsing xml tags")
                        break
                    } catch (e: IOException) {
                        Timber.f(e, "Error reading xml tags")
                        break
                    }
                }
                // Reached after END_DOCUMENT or after either caught error, so the parser is closed
                // on both paths.
                parser.close()
                tags
            }
            11 -> (any as SectionItemDecoration).context.divider()
            12 -> (any as VideoHubFragment).let {
                it.viewModel.loadFeed(
                    it.feedUrl
                )
                Unit
            }
            13 -> (any as VideoProcessorRepository).videoProcessor
            14 -> {
                Timber.b("Retry - Fetching config API in Splash")
                // Hides the retry layout before fetching again and passes the fragment itself to
                // fetchConfig. viewBinding!! throws if the view is gone.
                with(any as SplashFragment) {
                    (viewBinding!! as FragmentSplashBinding).retryLayout.visibility = View.GONE
                    configFetchHandler.fetchConfig(this)
                }
                Unit
            }
            15 -> {
                // Clears the drag bookkeeping: the initial item and current index go to null, and
                // a scroll job, if one exists, is cancelled.
                with(any as DragDropListState) {
                    dragOffset.s(0f)
                    initialDragItem.value = null
                    currentDragIndex.value = null
                    (scrollJob.value as Job?)?.cancel(null)
                }
                Unit
            }
            16 -> (any as ScrollState).a.d()
            17 -> {
                // Records a RADAR_COLLAPSE action under RADAR_CLICK with the label "weather
                // radar".
                with(any as MapViewModel) {
                    radarExpanded.i(false)
                    trackWeatherAction(ActionModule.RADAR_CLICK, WeatherActionName.RADAR_COLLAPSE, "weather radar", true)
                }
                Unit
            }
            18 -> ColorsWithStops(AnimatedGradient.run { (any as AnimatedGradient).b })
            19 -> AnimatedGradient.Default.run {
                (any as AnimatedGradient.Default).let {
                    ColorsWithStops(AnimatedGradient.run { it.b }).apply {
                        a(
                            it.b,
                            it.e
                        )
                    }
                }
            }
            // When g() returns null, the result falls back to the RawExpressionEvaluator object.
            20 -> (any as ExpressionProperty<*>).g()?.let {
                a(
                    it
                )
            } ?: RawExpressionEvaluator
            21 -> c(any as OutgoingContent)
            22 -> io.ktor.util.cio.a(any as File)
            23 -> io.ktor.util.cio.b(any as Lazy<*>)
            24 -> (any as Array<Any>).iterator()
            // Returns the receiver unchanged and is the only branch that accepts null.
            25 -> any
            // Describes an open polymorphic type with no element descriptors, using a
            // SettingsCallback built on the same serializer as the builder. withContext then binds
            // the descriptor to the serializer's baseClass.
            26 -> buildSerialDescriptor(
                "kotlinx.serialization.Polymorphic",
                PolymorphicKind.OPEN,
                *arrayOf<SerialDescriptor>(),
                builder = SettingsCallback(any as PolymorphicSerializer<*>, 27)
            ).withContext(
                (any as PolymorphicSerializer<*>).baseClass
            )
            // Uses only the first type in the list; an empty list throws
            // IndexOutOfBoundsException.
            27 -> ((any as ArrayList<KType>)[0]).g()
            28 -> (any as SerialDescriptorImpl).hashCodeImpl(any.k)
            else -> buildSerialDescriptor(
                "kotlin.Unit",
                StructureKind.OBJECT,
                *arrayOf<SerialDescriptor>(),
                builder = SettingsCallback(any as ObjectSerializer<*>, 29)
            )
        }
    }
}
