/*
 * TaskRunnable packs an untyped target and an integer selector into one Runnable, and run() sends
 * the target to one of thirty private handlers chosen by taskId. Each handler casts the target to
 * the one type it expects and then drives that object: Compose semantics and content capture,
 * hover events, credential provider failures, process lifecycle events, media analytics, window
 * layout, coroutine jobs, the Adobe EventHub, Criteo loaders and device info, and several app
 * screens. The class holds no shared state beyond its two immutable fields, so every behaviour
 * lives in the target objects. The one ordering rule is between caller and class: a target must be
 * paired with the id whose handler expects its type.
 */
package app.task

import android.os.Build
import android.os.Trace
import android.view.MotionEvent
import android.webkit.WebSettings
import android.widget.EditText
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.internal.c
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
import androidx.compose.ui.platform.SemanticsNodeCopy
import androidx.compose.ui.platform.SemanticsNodeWithAdjustedBounds
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.a
import androidx.compose.ui.text.AnnotatedString
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.d
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.playservices.controllers.BeginSignIn.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.CreatePassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.GetSignInIntent.CredentialProviderGetSignInIntentController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.window.layout.WindowLayoutInfo
import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.internal.eventhub.EventHub
import com.adobe.marketing.mobile.internal.eventhub.EventHubError
import com.adobe.marketing.mobile.internal.eventhub.ExtensionContainer
import com.adobe.marketing.mobile.services.Log
import com.criteo.publisher.LiveCdbCallListener
import com.criteo.publisher.advancednative.CriteoNativeLoader
import com.criteo.publisher.adview.CriteoMraidController
import com.criteo.publisher.logging.LogMessage
import com.criteo.publisher.model.DeviceInfo
import com.criteo.publisher.util.PreconditionsUtil
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.cylara.identity.android.IdentityIdlingResource
import com.cylara.identity.android.activity.IdentityActivity
import com.cylara.news.analytics.adobe.AdobeAnalyticsManager
import com.cylara.news.home.databinding.FragmentSearchBinding
import com.cylara.news.news.detail.DetailActivity
import com.cylara.news.news.discover.DiscoverFragment
import com.cylara.news.ui.view.ZoomableImageView
import com.cylara.news.widget.SpaceDecoration
import com.urbanairship.android.layout.widget.PagerAdapter
import app.analytics.PlayerReleasedEvent
import app.dispatch.DispatchAdapter
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * Both fields are set once at construction and never reassigned, so one instance always runs the
 * same handler on the same target.
 */
class TaskRunnable(
    @JvmField val target: Any?,
    @JvmField val taskId: Int
) : Runnable {
    /**
     * Ids 0 to 28 each select a named handler, and any other value, negatives included, falls to
     * runPagerViewHolderTask. The cast inside the chosen handler is the only type check, so a
     * target that does not match its id fails with a cast exception when run() executes, not when
     * the instance is built. Only cancelJob accepts a null target.
     */
    override fun run() {
        when (taskId) {
            0 -> trackAdPlayStart(target)
            1 -> runRippleHostTask(target)
            2 -> sendContentCaptureTextChanges(target)
            3 -> dispatchPendingHoverExit(target)
            4 -> checkForSemanticsChanges(target)
            5 -> sendNullCredentialResult(target)
            6 -> reportBeginSignInLaunchFailure(target)
            7 -> reportCreatePasswordLaunchFailure(target)
            8 -> reportSignInIntentLaunchFailure(target)
            9 -> dispatchPauseAndStopIfNeeded(target)
            10 -> reportPlayerReleased(target)
            11 -> sendEmptyWindowLayoutInfo(target)
            12 -> cancelJob(target)
            13 -> runEventHubCallback(target)
            14 -> startEventHub(target)
            15 -> ignoreEventHubError(target)
            16 -> unregisterExtension(target)
            17 -> notifyNativeLoaderListener(target)
            18 -> reportUrlOpenError(target)
            19 -> fetchUserAgent(target)
            20 -> deliverLiveBidResult(target)
            21 -> scheduleActiveContexts(target)
            22 -> runCarouselLayoutTask(target)
            23 -> requestFieldFocus(target)
            24 -> runBackOrchestratorTask(target)
            25 -> finishIdentityActivity(target)
            26 -> expandBottomSheet(target)
            27 -> switchToFlexboxLayout(target)
            28 -> fitImageToView(target)
            else -> runPagerViewHolderTask(target)
        }
    }

    companion object {
        @JvmStatic
        private fun trackAdPlayStart(target: Any?) {
            // If adMediaEvents is null, the safe calls pass null for both the ad info and the ad
            // metadata rather than skipping the event.
            val manager = target as AdobeAnalyticsManager
            Timber.a.b("Track Ad Play Start")
            manager.mediaTracker().trackEvent(Media.Event.AdStart, manager.adMediaEvents?.adInfo, manager.adMediaEvents?.adMetadata)
        }

        @JvmStatic
        private fun runRippleHostTask(target: Any?) {
            val host = target as RippleHostView
            RippleHostView.a(host)
        }

        @JvmStatic
        private fun sendContentCaptureTextChanges(target: Any?) {
            val manager = target as AndroidContentCaptureManager
            // When manager.c() is false the method returns before anything else, so previousNodes,
            // manager.A and manager.C keep their earlier values.
            if (!manager.c()) {
                return
            }
            val view = manager.a
            // checkForSemanticsChanges makes the same call and traces it under the
            // measureAndLayout section.
            view.t(true)
            // Both calls take the current semantics root together with manager.A, the root copy
            // saved at the end of the previous run, so they compare against that snapshot.
            manager.k(view.semanticsOwner.a(), manager.A)
            manager.j(view.semanticsOwner.a(), manager.A)
            val changedNodes = manager.b()
            val keys = changedNodes.b
            val metadata = changedNodes.a
            // The metadata holds one word per group of eight slots plus one more word, so three
            // words give lastGroup 1. Zero or one word gives a negative value, and both loops are
            // skipped.
            val lastGroup = metadata.size - 2
            val previousNodes = manager.y
            // Walks the map's metadata words group by group and visits every occupied slot.
            if (lastGroup >= 0) {
                var group = 0
                while (true) {
                    var word = metadata[group]
                    // A group whose word passes this mask test is skipped whole. Otherwise its
                    // bytes are checked one slot at a time.
                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                        // For a group before the last, group - lastGroup is negative, its inverse
                        // is non-negative, and the shift gives 0, so slotCount is 8. For the last
                        // group the difference is 0, its inverse is -1, the shift gives 1, and
                        // slotCount is 7.
                        val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                        for (slot in 0 until slotCount) {
                            // The slot's byte sits in the low eight bits, and a value below 128
                            // marks a slot to visit. The shift at the end of each pass moves the
                            // next slot's byte into place.
                            if ((word and 0xffL) < 128L) {
                                // The flat index is group times eight plus slot, so group 2, slot
                                // 3 reads keys[19].
                                val id = keys[(group shl 3) + slot]
                                val oldNode = previousNodes.c(id)
                                // A key found in the metadata must have a value, and when the cast
                                // value is null, c is called with the message shown.
                                val newNode = changedNodes.c(id) as SemanticsNodeWithAdjustedBounds?
                                val newSemanticsNode = newNode?.a ?: c("no value for specified key")
                                val newProps = newSemanticsNode.d
                                val nodeId = newSemanticsNode.g
                                // A node with no entry in previousNodes is treated as new and
                                // reports its first text outright. When the text list is null or
                                // empty, toString() on the null turns it into the string "null".
                                if (oldNode == null) {
                                    for (entry in newProps) {
                                        if (entry.key == SemanticsProperties.u) {
                                            val texts = a(newProps, SemanticsProperties.u) as List<AnnotatedString>?
                                            val newValue = texts?.firstOrNull().toString()
                                            // Content capture sessions are used only on API 29 and
                                            // above, and a null session skips reporting without an
                                            // error.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                val session = manager.c
                                                if (session != null) {
                                                    // The node's id is mapped to an autofill id. A
                                                    // missing mapping calls c instead of sending text to
                                                    // the session.
                                                    val autofillId = session.a(nodeId) ?: c("Invalid content capture ID")
                                                    session.c(autofillId, newValue)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    for (entry in newProps) {
                                        if (entry.key == SemanticsProperties.u) {
                                            val oldTexts = a(oldNode.a, SemanticsProperties.u) as List<AnnotatedString>?
                                            val oldValue = oldTexts?.firstOrNull()
                                            val newTexts = a(newProps, SemanticsProperties.u) as List<AnnotatedString>?
                                            val newValue = newTexts?.firstOrNull()
                                            // Only the first AnnotatedString of each list is
                                            // compared, so a change in later entries alone is not
                                            // reported.
                                            if (oldValue != newValue) {
                                                val newText = newValue.toString()
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                    val session = manager.c
                                                    if (session != null) {
                                                        val autofillId = session.a(nodeId) ?: c("Invalid content capture ID")
                                                        session.c(autofillId, newText)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            word = word shr 8
                        }
                        // Only the last group has fewer than eight slots, so a short pass ends the
                        // walk right after that group.
                        if (slotCount != 8) {
                            break
                        }
                    }
                    if (group == lastGroup) {
                        break
                    }
                    group++
                }
            }
            // This runs only after every changed node has been compared with its old entry, and
            // before the loop below stores fresh copies through previousNodes.i.
            previousNodes.d()
            // The second walk uses the same group and slot scheme and also reads the value array
            // c, saving a SemanticsNodeCopy of every visited node under its id for the next run to
            // compare against.
            val snapshot = manager.b()
            val snapshotKeys = snapshot.b
            val snapshotValues = snapshot.c
            val snapshotMetadata = snapshot.a
            val snapshotLastGroup = snapshotMetadata.size - 2
            if (snapshotLastGroup >= 0) {
                var group = 0
                while (true) {
                    var word = snapshotMetadata[group]
                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                        val slotCount = 8 - ((group - snapshotLastGroup).inv() ushr 31)
                        for (slot in 0 until slotCount) {
                            if ((word and 0xffL) < 128L) {
                                val index = (group shl 3) + slot
                                val id = snapshotKeys[index]
                                val bounds = snapshotValues[index] as SemanticsNodeWithAdjustedBounds
                                previousNodes.i(id, SemanticsNodeCopy(bounds.a, manager.b()))
                            }
                            word = word shr 8
                        }
                        if (slotCount != 8) {
                            break
                        }
                    }
                    if (group == snapshotLastGroup) {
                        break
                    }
                    group++
                }
            }
            // The root copy saved in A is what the next run hands to k and j, so updating it last
            // keeps this run's comparisons on the old root.
            manager.A = SemanticsNodeCopy(view.semanticsOwner.a(), manager.b())
            manager.C = false
        }

        @JvmStatic
        private fun dispatchPendingHoverExit(target: Any?) {
            val view = target as AndroidComposeView
            // The flag is cleared before the checks below, so it stays false even if one of them
            // throws.
            view.h1 = false
            // A pending event must be present (the !! throws otherwise), and it must still be a
            // hover exit. Any other action means the stored event was replaced, and an
            // IllegalStateException is thrown.
            val lastMotionEvent = view.b1!!
            if (lastMotionEvent.getActionMasked() != MotionEvent.ACTION_HOVER_EXIT) {
                throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
            }
            view.K(lastMotionEvent)
        }

        @JvmStatic
        private fun checkForSemanticsChanges(target: Any?) {
            val delegate = target as AndroidComposeViewAccessibilityDelegateCompat
            // Each trace section closes in a finally block, so an exception cannot leave a section
            // open.
            Trace.beginSection("measureAndLayout")
            try {
                delegate.d.t(true)
            } finally {
                Trace.endSection()
            }
            Trace.beginSection("checkForSemanticsChanges")
            try {
                delegate.n()
            } finally {
                Trace.endSection()
            }
            // J is reset only after both steps return. If either throws, J keeps its earlier
            // value.
            delegate.J = false
        }

        @JvmStatic
        private fun sendNullCredentialResult(target: Any?) {
            val response = target as CredentialManagerCallback<Any?, *>
            // The callback is cast with a nullable result type, so null is delivered as an actual
            // result, not as an error.
            response.onResult(null)
        }

        @JvmStatic
        private fun reportBeginSignInLaunchFailure(target: Any?) {
            val controller = target as CredentialProviderBeginSignInController
            // The three launch-failure handlers differ only in how they reach the callback,
            // through g(), the field e or h(), and in the exception type. Create-password failures
            // get a CreateCredentialUnknownException, and both sign-in paths get a
            // GetCredentialUnknownException.
            controller.g().a(GetCredentialUnknownException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
        }

        @JvmStatic
        private fun reportCreatePasswordLaunchFailure(target: Any?) {
            val controller = target as CredentialProviderCreatePasswordController
            controller.e.a(CreateCredentialUnknownException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
        }

        @JvmStatic
        private fun reportSignInIntentLaunchFailure(target: Any?) {
            val controller = target as CredentialProviderGetSignInIntentController
            controller.h().a(GetCredentialUnknownException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
        }

        @JvmStatic
        private fun dispatchPauseAndStopIfNeeded(target: Any?) {
            val owner = target as ProcessLifecycleOwner
            // The pause check runs first, so when b is 0 the c flag it sets can let the stop check
            // pass in the same run. With a and b both 0, ON_PAUSE and then ON_STOP are dispatched.
            // With b at 1 and c still false, nothing is dispatched.
            if (owner.b == 0) {
                owner.c = true
                owner.f.f(Lifecycle.Event.ON_PAUSE)
            }
            if (owner.a == 0 && owner.c) {
                owner.f.f(Lifecycle.Event.ON_STOP)
                owner.d = true
            }
        }

        @JvmStatic
        private fun reportPlayerReleased(target: Any?) {
            val collector = target as DefaultAnalyticsCollector
            // One event time is computed and reused for both the dispatch argument and the event
            // payload, so the two always agree.
            val eventTime = collector.t()
            collector.c0(eventTime, AnalyticsListener.EVENT_PLAYER_RELEASED, PlayerReleasedEvent(eventTime))
            collector.f.d()
        }

        @JvmStatic
        private fun sendEmptyWindowLayoutInfo(target: Any?) {
            val callback = target as Consumer<WindowLayoutInfo>
            // Listeners get a layout with an empty feature list rather than null.
            callback.accept(WindowLayoutInfo(emptyList()))
        }

        @JvmStatic
        private fun cancelJob(target: Any?) {
            // This is the only nullable cast among the handlers. A null job makes the task do
            // nothing.
            val job = target as Job?
            if (job != null) {
                job.k(null)
            }
        }

        @JvmStatic
        private fun runEventHubCallback(target: Any?) {
            val callback = target as Runnable
            // Only Exception subclasses are caught and logged with the MobileCore and EventHub
            // tags. Errors still escape from run().
            try {
                callback.run()
            } catch (exception: Exception) {
                Log.a("MobileCore", "EventHub", "Exception thrown from callback - $exception")
            }
        }

        @JvmStatic
        private fun startEventHub(target: Any?) {
            val hub = target as EventHub
            // h is set before j.d() and m() run, and the start message is logged only after both
            // return.
            hub.h = true
            hub.j.d()
            hub.m()
            Log.c("MobileCore", "EventHub", "EventHub started. Will begin processing events")
        }

        @JvmStatic
        private fun ignoreEventHubError(target: Any?) {
            val error = target as EventHubError
        }

        @JvmStatic
        private fun unregisterExtension(target: Any?) {
            val container = target as ExtensionContainer
            // container.f may be null, in which case nothing is called. Exceptions from it are
            // swallowed, so the unregistered message below is logged either way.
            try {
                container.f?.f()
            } catch (exception: Exception) {
                // Failures of the extension while unregistering are ignored.
            }
            Log.a("MobileCore", container.i(), "Extension unregistered")
        }

        @JvmStatic
        private fun notifyNativeLoaderListener(target: Any?) {
            val loader = target as CriteoNativeLoader
            CriteoNativeLoader.b(loader)
        }

        @JvmStatic
        private fun reportUrlOpenError(target: Any?) {
            val controller = target as CriteoMraidController
            controller.c.c("Error during url open", "open")
        }

        @JvmStatic
        private fun fetchUserAgent(target: Any?) {
            val provider = target as DeviceInfo
            // The body runs only for the call that flips provider.e from false to true. Later
            // runs, on any thread, do nothing, so the user agent is resolved at most once per
            // DeviceInfo.
            if (provider.e.compareAndSet(false, true)) {
                val userAgent = try {
                    WebSettings.getDefaultUserAgent(provider.b)
                } catch (exception: Throwable) {
                    provider.a.c(LogMessage(6, "Error during WebView UserAgent get. SDK is falling back to system UserAgent", "onErrorGettingWebViewUserAgent", exception))
                    val systemUserAgent = try {
                        System.getProperty("http.agent")
                    } catch (exception2: Throwable) {
                        PreconditionsUtil.a(exception2)
                        null
                    }
                    systemUserAgent ?: ""
                }
                provider.d.a(userAgent)
            }
        }

        @JvmStatic
        private fun deliverLiveBidResult(target: Any?) {
            val listener = target as LiveCdbCallListener
            // As in fetchUserAgent, the atomic flip of h lets only one run deliver a result.
            if (listener.h.compareAndSet(false, true)) {
                val bidListener = listener.d
                val response = listener.e.a(listener.f)
                if (response != null) {
                    // bidListener must be non-null here. A non-null response goes to a(), and a
                    // null one goes to b().
                    bidListener!!.a(response)
                } else {
                    bidListener!!.b()
                }
                // The listener reference is dropped after delivery, so the later runs blocked by
                // the flag never reach it again.
                listener.d = null
            }
        }

        @JvmStatic
        private fun scheduleActiveContexts(target: Any?) {
            val initializer = target as WorkInitializer
            // The initializer is wrapped in a DispatchAdapter with selector 16, and the adapter is
            // handed to initializer.d.c.
            val adapter = DispatchAdapter(initializer, 16)
            initializer.d.c(adapter)
        }

        @JvmStatic
        private fun runCarouselLayoutTask(target: Any?) {
            val layoutManager = target as CarouselLayoutManager
            layoutManager.l1()
        }

        @JvmStatic
        private fun requestFieldFocus(target: Any?) {
            val field = target as EditText
            field.requestFocus()
            // View.post queues d(field, 1) on the view's message queue, so it runs after this task
            // returns and after focus has been requested.
            field.post(d(field, 1))
        }

        @JvmStatic
        private fun runBackOrchestratorTask(target: Any?) {
            val orchestrator = target as MaterialBackOrchestrator
            orchestrator.a(true)
        }

        @JvmStatic
        private fun finishIdentityActivity(target: Any?) {
            val activity = target as IdentityActivity
            activity.finish()
            // Called right after finish(), passing 0 for both animations suppresses the exit
            // transition.
            activity.overridePendingTransition(0, 0)
            // The shared counter is decremented only after the activity has been asked to finish.
            IdentityIdlingResource.counter.decrementAndGet()
        }

        @JvmStatic
        private fun expandBottomSheet(target: Any?) {
            val activity = target as DetailActivity
            val sheet = activity.bottomSheetBehavior
            sheet.f(BottomSheetBehavior.STATE_EXPANDED)
        }

        @JvmStatic
        private fun switchToFlexboxLayout(target: Any?) {
            val fragment = target as DiscoverFragment
            // Nothing happens unless useFlexboxLayout is set. viewBinding must then be non-null,
            // or the !! throws.
            if (fragment.useFlexboxLayout) {
                val binding = fragment.viewBinding!! as FragmentSearchBinding
                val layoutManager = FlexboxLayoutManager(fragment.requireContext())
                binding.recyclerView.setLayoutManager(layoutManager)
                binding.recyclerView.i(SpaceDecoration(24, 24))
                // Content is loaded only after the flexbox layout manager and the 24 by 24
                // SpaceDecoration are installed, so the first items are laid out with them.
                fragment.loadContent()
            }
        }

        @JvmStatic
        private fun fitImageToView(target: Any?) {
            val view = target as ZoomableImageView
            view.fitToView()
        }

        @JvmStatic
        private fun runPagerViewHolderTask(target: Any?) {
            val holder = target as PagerAdapter.ViewHolder
            ViewCompat.x(holder.a_4)
        }
    }
}
