/*
 * Implements a set of callback interfaces from media, database, analytics, UI and Firebase
 * libraries in one class, routing each call to the object held in target, cast to whatever type
 * that method expects. The kind number picks the branch inside methods that serve more than one
 * role, while methods with a single role ignore it. Each instance therefore serves exactly one
 * role, and target must have the matching type, or the cast throws ClassCastException. Apart from
 * these two constructor values the class holds no state, so calls need no particular order.
 */
package app.dispatch

import android.content.Context
import android.util.Log
import android.view.View

import androidx.activity.result.ActivityResultCallback
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.State
import androidx.constraintlayout.core.state.CorePixelDp
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import androidx.media3.container.ReorderingSeiMessageQueue
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.CeaUtil
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.ts.SeiReader
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.adobe.marketing.mobile.AdobeCallback
import com.adobe.marketing.mobile.Event
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.rulesengine.FunctionBlock
import com.adobe.marketing.mobile.util.DataReader
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.common.base.Function
import com.google.common.graph.EndpointPair
import com.google.common.graph.Network
import com.google.common.graph.ValueGraph
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.inappmessaging.FirebaseInAppMessagingRegistrar
import com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplayRegistrar
import com.google.firebase.inappmessaging.internal.MetricsLoggerClient
import com.google.firebase.inappmessaging.internal.injection.modules.ProgrammaticContextualTriggerFlowableModule
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.reflect.ReflectionHelper
import com.cylara.news.analytics.adobe.AdobeAnalyticsManager
import com.cylara.news.utils.MarketUtils

import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.Callable

import kotlin.text.Charsets

import timber.log.Timber

/**
 * Adapter that implements many single-method callback interfaces at once.
 * [kind] selects which behavior an interface method performs on [target].
 */
@Suppress("UNCHECKED_CAST")
class DispatchAdapter(
  @JvmField val target: Any?,
  @JvmField val kind: Int
) : FlowableOnSubscribe<Any?>,
  MetricsLoggerClient.EngagementMetricsLoggerInterface,
  AdobeCallback<Any?>,
  ActivityResultCallback<Any?>,
  TextFieldState.NotifyImeListener,
  CorePixelDp,
  ListenerSet.Event<Any?>,
  BinarySearchSeeker.SeekTimestampConverter,
  ReorderingSeiMessageQueue.SeiConsumer,
  SupportSQLiteOpenHelper.Factory,
  FunctionBlock<Any?>,
  SynchronizationGuard.CriticalSection<Any?>,
  AccessibilityViewCommand,
  Function<Any?, Any?>,
  ComponentFactory<Any?>,
  Deferred.DeferredHandler<Any?>,
  Continuation<Any?, Any?>,
  SuccessContinuation<Any?, Any?>,
  Transformer<Any?, Any?>,
  ObjectConstructor<Any?> {

  /** Analytics listener event; always uses kind 7. */
  constructor(
    time: AnalyticsListener.EventTime,
    events: List<*>
  ) : this(events, 7)

  /**
   * Converts a time in microseconds to a sample index, clamped to the stream's valid range.
   */
  override fun timeUsToTargetTime(timeUs: Long): Long {
    val streamMetadata = target as FlacStreamMetadata
    // Multiplying before dividing keeps sub-second precision, e.g. 2,000,000 us at 44100 Hz gives
    // 88200, and with 50000 total samples the clamp returns 49999; negative times clamp to 0.
    return Util.constrainValue(timeUs * streamMetadata.sampleRate / 1000000L, 0L, streamMetadata.totalSamples - 1L)
  }

  /**
   * Kinds 18 and 19 read from a graph held in target; any other kind treats input as a session
   * event to be serialized.
   */
  override fun apply(input: Any?): Any? = when (kind) {
    18 -> (target as Network<Any?, Any?>).j(input)
    19 -> {
      val pair = input as EndpointPair<Any?>
      val nodeU = pair.nodeU
      val nodeV = pair.nodeV
      val edgeValue = (target as ValueGraph<Any?, Any?>).h(nodeU, nodeV)
      // Throws NullPointerException when the graph returns null for this node pair, so a null edge
      // value is never passed on.
      Objects.requireNonNull(edgeValue)
      edgeValue
    }
    else -> {
      // Encodes the event, logs its type name and returns the encoded text as UTF-8 bytes.
      val event = input as SessionEvent
      val encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
      Log.d("EventGDTLogger", "Session Event Type: " + event.eventType.name)
      encoded.toByteArray(Charsets.UTF_8)
    }
  }

  /**
   * Kind 2 configures the analytics SDK with an app ID; every other kind forwards a value read
   * from an event to another callback held in target.
   */
  override fun call(value: Any?) {
    when (kind) {
      2 -> {
        val isStaging = (target as AdobeAnalyticsManager).config.isStagingEnvironment()
        val market = MarketUtils.Companion
        val appId: String
        // Market checks run in order and the first match wins; each market then splits on staging,
        // giving six possible IDs.
        if (market.isRsnMarket()) {
          if (isStaging) {
            appId = "ADOBE_RSN_STAGING_APP_ID"
          } else {
            appId = "ADOBE_RSN_APP_ID"
          }
        } else if (market.isTelemundo()) {
          if (isStaging) {
            appId = "ADOBE_TELEMUNDO_STAGING_APP_ID"
          } else {
            appId = "ADOBE_TELEMUNDO_APP_ID"
          }
        } else if (isStaging) {
          appId = "ADOBE_DEFAULT_STAGING_APP_ID"
        } else {
          appId = "ADOBE_DEFAULT_APP_ID"
        }
        // The chosen ID is sent under the key config.appId in a configuration request event, then
        // logged together with the environment.
        val eventData = HashMap<String, Any?>()
        eventData["config.appId"] = appId
        val builder = Event.Builder(
          "Configure with App ID",
          "com.adobe.eventType.configuration",
          "com.adobe.eventSource.requestContent"
        )
        builder.setEventData(eventData)
        MobileCore.dispatchEvent(builder.build())
        Timber.Forest.b("Environment - %s, Id - %s", if (isStaging) "Stage" else "Prod", appId)
      }
      else -> {
        // Reads "mid" with an empty-string default, so the forwarded value is never null even when
        // the key is missing.
        val experienceCloudId = DataReader.k("mid", "", (value as Event).e)
        (target as AdobeCallback<Any?>).call(experienceCloudId)
      }
    }
  }

  /**
   * Reads the function from the state each time a result arrives, so the latest stored function is
   * the one invoked.
   */
  override fun onActivityResult(result: Any?) {
    ((target as MutableState<*>).value as Function1<Any?, Any?>).invoke(result)
  }

  /**
   * Kinds 13 to 15 each make one call on a store or uploader; any other kind schedules work for
   * every active transport context, and all branches except 13 and 14 return null.
   */
  override fun execute(): Any? = when (kind) {
    13 -> (target as ClientHealthMetricsStore).loadClientMetrics()
    14 -> (target as EventStore).cleanUp()
    15 -> {
      (target as Uploader).i.a()
      null
    }
    else -> {
      val workInitializer = target as WorkInitializer
      // An empty context list schedules nothing; each context is passed to the scheduler with 1 as
      // the second argument.
      for (context: TransportContext in workInitializer.store.loadActiveContexts()) {
        workInitializer.scheduler.schedule(context, 1)
      }
      null
    }
  }

  /**
   * Kind 20 returns target unchanged and ignores the container; kind 25 and all other kinds pass
   * the container to a registrar's factory method.
   */
  override fun create(container: ComponentContainer): Any? = when (kind) {
    20 -> target
    25 -> FirebaseInAppMessagingRegistrar.a(target as FirebaseInAppMessagingRegistrar, container)
    else -> FirebaseInAppMessagingDisplayRegistrar.a(target as FirebaseInAppMessagingDisplayRegistrar, container)
  }

  override fun subscribe(emitter: FlowableEmitter<Any?>) {
    Objects.requireNonNull((target as ProgrammaticContextualTriggerFlowableModule).a)
  }

  /**
   * The incoming container is not used; the returned task completes immediately with the fetch
   * response held in target.
   */
  override fun then(result: Any?): Task<Any?> {
    val container = result as ConfigContainer
    return Tasks.forResult<Any?>(target as ConfigFetchHandler.FetchResponse)
  }

  /**
   * The incoming task is not inspected; kind 23 returns whatever task the callable produces, and
   * other kinds run target and return a task already completed with null.
   */
  override fun then(task: Task<Any?>): Any? = when (kind) {
    23 -> (target as Callable<*>).call() as Task<*>
    else -> {
      (target as Runnable).run()
      Tasks.forResult<Any?>(null)
    }
  }

  override fun invoke(listener: Any?) {
    listener as AnalyticsListener
  }

  /**
   * Runs once the deferred provider becomes available; kind 21 hands the native component to the
   * proxy, and any other kind subscribes the listener in target to remote config.
   */
  override fun handle(provider: Provider<Any?>) {
    when (kind) {
      21 -> {
        val proxy = target as CrashlyticsNativeComponentDeferredProxy
        Logger.DEFAULT_LOGGER.d("Crashlytics native component now available.", null)
        val component = provider.get() as CrashlyticsNativeComponent
        proxy.b.set(component)
      }
      else -> {
        (provider.get() as FirebaseRemoteConfigInterop).a(target as CrashlyticsRemoteConfigListener)
        Logger.DEFAULT_LOGGER.d("Registering RemoteConfig Rollouts subscriber", null)
      }
    }
  }

  /**
   * Builds an instance through a no-argument constructor and wraps each reflection failure in a
   * RuntimeException that names the constructor.
   */
  override fun construct(): Any? {
    val constructor = target as Constructor<*>
    try {
      return constructor.newInstance()
    } catch (e: InstantiationException) {
      throw RuntimeException(
        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
        e
      )
    } catch (e: InvocationTargetException) {
      // Uses the cause rather than the wrapper, so the exception the constructor itself threw
      // appears directly as the cause.
      throw RuntimeException(
        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
        e.cause
      )
    } catch (e: IllegalAccessException) {
      throw RuntimeException(
        "Unexpected IllegalAccessException occurred (Gson 2.13.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
        e
      )
    }
  }

  /**
   * Only the name and callback come from the incoming configuration; the context is target, and
   * both flags are forced on whatever the caller asked for.
   */
  override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
    val builder = SupportSQLiteOpenHelper.Configuration.builder(target as Context)
    builder.name(configuration.name)
    builder.callback(configuration.callback)
    builder.noBackupDirectory(true)
    builder.allowDataLossOnRecovery(true)
    return FrameworkSQLiteOpenHelperFactory().create(builder.build())
  }

  /**
   * Returns false and leaves the sheet unchanged when c is false; otherwise it changes the sheet
   * state and reports the command handled.
   */
  override fun m(view: View): Boolean {
    val dragHandle = target as BottomSheetDragHandleView
    if (!dragHandle.c) {
      return false
    }
    val behavior: BottomSheetBehavior<*> = dragHandle.a
    val fitToContents = behavior.isFitToContents
    val state = behavior.state
    // Collapsed (4) and expanded (3) toggle, passing through half-expanded (6) when allowed
    var nextState = BottomSheetBehavior.STATE_HALF_EXPANDED
    var fallbackState = BottomSheetBehavior.STATE_EXPANDED
    // Collapsed goes to half-expanded, or to expanded when the sheet fits its contents.
    if (state == BottomSheetBehavior.STATE_COLLAPSED) {
      if (fitToContents) {
        nextState = fallbackState
      }
    } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
      // Expanded goes to half-expanded, or to collapsed when the sheet fits its contents.
      if (fitToContents) {
        nextState = BottomSheetBehavior.STATE_COLLAPSED
      }
    } else {
      // Any other state, such as half-expanded, goes to expanded when d is true and to collapsed
      // otherwise.
      if (!dragHandle.d) {
        fallbackState = BottomSheetBehavior.STATE_COLLAPSED
      }
      nextState = fallbackState
    }
    behavior.setState(nextState)
    return true
  }

  override fun consume(presentationTimeUs: Long, seiBuffer: ParsableByteArray) {
    // Passes the presentation time and buffer straight through, together with a value taken from
    // the reader in target.
    CeaUtil.a(presentationTimeUs, seiBuffer, (target as SeiReader).b)
  }

  override fun logEvent(bytes: ByteArray) {
    // Wraps the raw bytes in a transport event and sends it through the transport held in target.
    val event = com.google.android.datatransport.Event.g(bytes)
    (target as Transport<ByteArray>).send(event)
  }

  /**
   * Scales dp by the display density held in target, e.g. 16 dp at density 2.75 gives 44 pixels.
   */
  override fun toPixels(dp: Float): Float {
    return (target as State).density.density * dp
  }
}
