/*
 * Runs one deferred action chosen by kind, casting target and argument to the types that branch
 * needs; a mismatch throws ClassCastException when run, not when built. The branches cancel work
 * by id, record ad-tracking state for consent logging, send a configuration request, deliver bids,
 * and close or play ad content. Others finish a scheduled job, cache preferences, record a start
 * trace, handle deep links and tab highlighting on the home screen, load media into a web view,
 * parse vendor details, resume a coroutine and swap a map callout. Beyond the three constructor
 * values the action keeps no state.
 */
package androidx.work.impl.utils

import a.a.a.a.a.c.n
import a.a.a.a.a.h_2
import a.a.a.a.b.d.c.k_2
import a.a.a.a.b.d.b.e_2
import a.a.a.a.a.g.d

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.j
import androidx.work.impl.WorkManagerImpl

import com.adobe.marketing.mobile.Event
import com.adobe.marketing.mobile.internal.configuration.ConfigurationExtension
import com.criteo.publisher.BannerLogMessage
import com.criteo.publisher.Bid
import com.criteo.publisher.BidResponseListener
import com.criteo.publisher.CriteoBannerMraidController
import com.criteo.publisher.advancednative.CriteoNativeAd
import com.criteo.publisher.advancednative.CriteoNativeLoader
import com.criteo.publisher.adview.CriteoMraidController
import com.criteo.publisher.adview.MraidActionResult
import com.criteo.publisher.adview.MraidState
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.TraceMetric
import com.cylara.news.HomeFragment
import com.cylara.news.deeplink.AppDeepLinkHelper
import com.cylara.news.home.databinding.FragmentHomeBinding
import com.cylara.news.ui.model.BranchParams
import com.cylara.news.ui.radar.NbcGeoCallOutView
import com.nbcuni.nbcots.nbcconnecticut.android.R
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import com.cyratra.android.tblweb.TBLWebViewManager
import com.urbanairship.iam.info.InAppMessageMediaInfo
import com.urbanairship.iam.view.MediaView
import com.urbanairship.webkit.AirshipWebView
import com.wsi.mapcalloutsbasic.WSIMapGeoCalloutView

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher

import org.json.JSONObject

import retrofit2.Response

/**
 * Target and argument are typed per branch. The argument may be null for kinds 1 and 8, and the
 * target for kind 11; elsewhere a null fails at the cast.
 */
class DeferredActionRunnable(val kind:Int, val target:Any?, val argument:Any?): Runnable {

    /**
     * Builds a kind 1 action from a context and the consent payload.
     */
    constructor(
        consentLogger: n?,
        context: Context?,
        dataToSend: JSONObject?
    ) : this(1, context, dataToSend)

    override fun run() {
            when(kind){
                // The work id reaches CancelWorkRunnable.a as its string form.
                0->CancelWorkRunnable.a(target as WorkManagerImpl,(argument as UUID).toString())
                1-> {
                    val context=target as Context
                    val dataToSend=argument as JSONObject?
                    OTLogger.a(4, "GoogleAdInfo",  "Getting AdvertisingIdClient info in BG thread")
                    // Any exception, including failure to reach the advertising id service, is
                    // caught below and logged at level 6, so nothing is saved or logged for
                    // consent.
                    try {
                        // getAdvertisingIdInfo blocks and may not be called on the main thread, so
                        // this action must run on a background thread.
                        val isLimitAdTrackingEnabled: Boolean =
                            com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)
                                .isLimitAdTrackingEnabled()

                        val prefs = d(context)

                        val savedValIsLimitAdTrackingEnabled =
                            prefs.a().getString("OT_IS_LIMIT_AD_TRACKING_ENABLED", "")

                        var shouldLogConsent = false
                        // When h_2.k accepts the saved string, the current value is stored and
                        // consent is logged without any comparison.
                        if (h_2.k(savedValIsLimitAdTrackingEnabled)) {
                            shouldLogConsent = true
                            prefs.a().edit().putString(
                                "OT_IS_LIMIT_AD_TRACKING_ENABLED",
                                isLimitAdTrackingEnabled.toString()
                            ).apply()
                            OTLogger.a(
                                4, "GoogleAdInfo",
                                "Saving Google Ad isLimitAdTrackingEnabled, value = $isLimitAdTrackingEnabled"
                            )
                        } else {
                            // parseBoolean treats anything but "true" (case-insensitive) as false.
                            // Saved "true" with a current false differs, so "false" is stored and
                            // consent is logged. Saved "true" with a current true changes nothing.
                            if (java.lang.Boolean.parseBoolean(savedValIsLimitAdTrackingEnabled) != isLimitAdTrackingEnabled) {
                                shouldLogConsent = true
                                prefs.a().edit().putString(
                                    "OT_IS_LIMIT_AD_TRACKING_ENABLED",
                                    isLimitAdTrackingEnabled.toString()
                                ).apply()
                                OTLogger.a(
                                    4, "GoogleAdInfo",
                                    "Updating Google Ad isLimitAdTrackingEnabled, value = $isLimitAdTrackingEnabled"
                                )
                            } else {
                                OTLogger.a(
                                    4, "GoogleAdInfo",
                                    "Google Ad isLimitAdTrackingEnabled status not changed."
                                )
                            }
                        }
                        // Consent is sent only when the stored value was written on this run, so
                        // repeated runs with the same state send nothing.
                        if (shouldLogConsent) n.b(
                            context, dataToSend,
                            isLimitAdTrackingEnabled
                        )
                    } catch (e: java.lang.Exception) {
                        j.s(
                            e,
                            StringBuilder("Error on saveAndConsentLogGooglePermissionState. Error = "),
                            6,
                            "GoogleAdInfo"
                        )
                    }
                }
                // Sends an internal configuration request event whose data carries the app id
                // given as argument.
                2->(target as ConfigurationExtension).a.c(
                    Event.Builder(
                        "Configuration Request",
                        "com.adobe.eventType.configuration",
                        "com.adobe.eventSource.requestContent"
                    ).d(
                        mapOf(
                            "config.appId" to argument as String,
                            "config.isinternalevent" to true
                        )
                    ).a()
                )

                3->(target as BidResponseListener).onResponse(argument as Bid)
                4-> (target as CriteoBannerMraidController).run {
                    // The callback receives the outcome as a success or an error tagged "close".
                    val callback = argument as (MraidActionResult) -> Unit
                    // branches follow the ordinal of the current MraidState
                    when (j.ordinal) {
                        0 -> callback.invoke(MraidActionResult.Error("Can't close in loading state", "close"))
                        1 -> {
                            callback.invoke(MraidActionResult.Success)
                            // The callback is reported before the page is blanked.
                            p.loadUrl("about:blank")
                        }
                        2, 3 -> try {
                            // A detached view is reported as an error, and neither the expanded
                            // nor the default close path runs.
                            if (!p.isAttachedToWindow()) {
                                callback.invoke(MraidActionResult.Error("View is detached from window", "close"))
                            } else {
                                // In the expanded state, any activity from C().b is finished and
                                // the view is removed from its parent. Other states go through
                                // H(). Both paths then run G() and report success.
                                if (j === MraidState.EXPANDED) {
                                    // Close activity if there is one
                                    C().b?.finish()

                                    (p.getParent() as ViewGroup).removeView(p)
                                } else {
                                    H()
                                }
                                G()
                                callback.invoke(MraidActionResult.Success)
                            }
                        } catch (t: Throwable) {
                            // Any throwable from the close steps is logged with the banner's
                            // parent container and reported as an error instead of propagating.
                            m.c(BannerLogMessage.a(p.getParentContainer(), t))
                            callback.invoke(MraidActionResult.Error("Banner failed to close", "close"))
                        }
                        4 -> callback.invoke(MraidActionResult.Error("Can't close in hidden state", "close"))
                    }
                    Unit
                }
                5->CriteoNativeLoader.a(target as CriteoNativeLoader, argument as CriteoNativeAd)
                6->(target as CriteoMraidController).run {
                    // Passes the argument string to c.c, tagged with the "playVideo" action name.
                    c.c(argument as String, "playVideo")
                }
                7->JobInfoSchedulerService.a.let {
                    (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
                }
                8->(target as DeviceCacheManager).run {
                    (argument as Context?).let {
                        // Preferences are opened once: an existing value is kept, and a null
                        // context leaves the field unset for a later call.
                        if (a == null && it != null) {
                            a = it.getSharedPreferences("FirebasePerfSharedPrefs", Context.MODE_PRIVATE)
                        }
                    }
                }
                9->(target as AppStartTrace).run {
                    // The built trace metric is passed with the FOREGROUND_BACKGROUND process
                    // state.
                    b.c((argument as TraceMetric.Builder).l() as TraceMetric,ApplicationProcessState.FOREGROUND_BACKGROUND)
                }
                // Only the first path segment is used: a Uri ending in /weather/today opens
                // "weather". A Uri with no path segments throws IndexOutOfBoundsException.
                10->((target as Pair<*, *>).second as Uri).pathSegments[0].orEmpty().let {
                    AppDeepLinkHelper.openDeepLink((argument as HomeFragment).requireContext(), it)
                }
                // A null BranchParams does nothing.
                11->(target as BranchParams?)?.let { params ->
                    (argument as HomeFragment).run {
                       @Suppress("DEPRECATION")
                        activity?.setIntent(null)
                        val intent = Intent().apply {
                            data = Uri.parse(params.url)
                        }

                       handleIntent(intent)
                    }
                }
                12->(target as HomeFragment).run {
                    // Does nothing until the fragment reports its binding ready, which keeps the
                    // non-null assertion below from throwing.
                    if (isBindingReady()) {
                        val color = resources.getColor(R.color.labelColorLink,null)
                        // The selected state comes before the empty default, because a state list
                        // matches the first entry that fits and an empty set matches everything.
                        val states = arrayOf(
                            intArrayOf(android.R.attr.state_selected),  // selected
                            intArrayOf()) // default
                        val binding = viewBinding!! as FragmentHomeBinding
                        // The highlighter is queued on the tab layout and runs later, not during
                        // this call.
                        binding.tabLayout.post(
                            com.google.android.datatransport.runtime.scheduling.jobscheduling.TabBarHighlighter(
                                this, argument as String, states, color
                            )
                        )
                    }
                }
                13->TBLWebViewManager.a(target as TBLWebViewManager, argument as JSONObject)

                14-> MediaView.c.let{
                    // A weak reference lets the web view be collected; if it is already gone, no
                    // media is loaded.
                    val webViewRef: WeakReference<WebView> = target as WeakReference<WebView>
                    val mediaInfo: InAppMessageMediaInfo = argument as InAppMessageMediaInfo
                    webViewRef.get()?.let { view ->
                        val mediaUrl = mediaInfo.a
                        val mediaType = mediaInfo.b
                        if (InAppMessageMediaInfo.MediaType.VIDEO.equals(mediaType)) {
                            // %% emits a literal percent, so the video gets height and width of
                            // 100%. Locale.ROOT keeps the formatting independent of the device
                            // locale.
                            val data = String.format(
                                Locale.ROOT,
                                "<body style=\"margin:0\"><video playsinline controls height=\"100%%\" " +
                                        "width=\"100%%\" src=\"%s\"></video></body>",
                                mediaUrl
                            )
                            view.loadData(data, "text/html", "UTF-8")
                        } else {
                            // Media types other than video load the URL directly.
                            view.loadUrl(mediaUrl)
                        }
                    }

                }
                15->AirshipWebView.b(target as AirshipWebView, argument as String)

                16->(target as k_2).a.let {
                    try {
                        // A null body skips parsing entirely, leaving the stored details and q0
                        // unchanged.
                        if((argument as Response<*>).b != null){
                            (argument as Response<*>).b?.let { it1 -> JSONObject(it1 as String) }?.let {response->
                                val details = it.D(e_2.a(), response)
                                it.Y.d_2 = details
                                // q0 is set only after the details are stored, and only on a
                                // successful parse.
                                it.q0 = 1
                            }
                        }
                    } catch (e: Exception) {
                        j.s(
                            e,
                            StringBuilder("Error while fetching IAB Vendor Disclosure details:  "),
                            6,
                            "TV Vendor"
                        )
                    }
                }

                // resumeUndispatched resumes the continuation on the calling thread, skipping the
                // given dispatcher's dispatch.
                17->with(target as CancellableContinuation<Unit>) {
                    (argument as CoroutineDispatcher).resumeUndispatched(Unit)
                }

                else->(target as NbcGeoCallOutView).run {
                    // Existing children are removed first, so the container holds only the new
                    // callout view.
                    container.removeAllViews()
                    container.addView((argument as WSIMapGeoCalloutView))
                }

            }
    }
}
