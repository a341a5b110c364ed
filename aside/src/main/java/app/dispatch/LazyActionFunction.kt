/*
 * Runs one of many unrelated deferred actions as a no-argument function returning Any?. The
 * receiver and the opcode are fixed when the object is built, and invoke dispatches on the opcode
 * to a branch that casts the receiver to the type it expects. A receiver of the wrong type for its
 * opcode throws ClassCastException only when invoked, not when built. Branches run only for their
 * side effect return Unit or null; the others return the value they build or read.
 */
package app.dispatch

import android.app.ActivityManager
import android.app.Dialog
import android.app.job.JobScheduler
import android.content.Context
import android.content.UriMatcher
import android.os.Build
import android.os.Parcelable

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.credentials.CredentialManagerImpl
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.JobSchedulerExtKt
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.utils.EnqueueRunnable

import app.intents.IntentExtras

import cafe.adriel.voyager.navigator.Navigator

import coil3.ImageLoader
import coil3.RealImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache

import com.adobe.marketing.mobile.Event
import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.MobileCore
import com.criteo.publisher.CriteoInterstitialActivity
import com.cylara.identity.android.activity.IdentityActivity
import com.cylara.identity.android.integration.IdentityArgs
import com.cylara.identity.android.provider.IdentityContentProvider
import com.cylara.identity.android.viewmodel.PasswordCredentialManagerViewModel
import com.cylara.identity.coordinators.auth.CrossAppCoordinator
import com.cylara.identity.coordinators.auth.EmailAuthCoordinator
import com.cylara.identity.coordinators.auth.LoginUiState
import com.cylara.identity.mparticle.params.ClickLocation
import com.cylara.identity.mparticle.params.OpenType
import com.cylara.identity.mparticle.params.PageName
import com.cylara.identity.state.State
import com.cylara.identity.ui.helpers.NavigationHandler
import com.cylara.identity.ui.screens.passkey.CreatePasskeyScreen
import com.cylara.identity.viewmodels.ForgotPasswordViewModel
import com.cylara.identity.viewmodels.UpdateProfileViewModel
import com.cylara.identity.viewmodels.updatepassword.UpdatePasswordWithPasswordViewModel
import com.cylara.identity.viewmodels.updatepassword.UpdatePasswordWithTokenViewModel
import com.cylara.identity.viewmodels.views.DefaultEmailInputViewModel
import com.cylara.news.analytics.adobe.AdobeAnalyticsManager

import io.github.alexzhirkevich.compottie.LottieAnimatable
import io.github.alexzhirkevich.compottie.assets.LottieFontSpec
import io.github.alexzhirkevich.compottie.internal.assets.LottieFontAsset

import java.util.HashMap

import kotlinx.coroutines.flow.SharedFlowImpl

/**
 * The receiver and opcode must be paired: each opcode works only with one receiver type.
 */
class LazyActionFunction(
    val receiver: Any,
    val opcode: Int
) : () -> Any? {
    /**
     * Each call re-runs the branch, so the value is rebuilt or re-read every time rather than
     * cached.
     */
    override fun invoke(): Any? {
        return when (opcode) {
            0 -> {
            LottieFontAsset.Companion
            val asset = receiver as LottieFontAsset
            LottieFontSpec(
                                    asset.a,
                                    asset.b,
                                    asset.g,
                                    asset.f,
                                    asset.d,
                                    when (asset.e?.a?.toInt()) {
                                        // Codes 0 to 3 map to the four named origins; a missing e
                                        // or a (null) and any other code give Unknown.
                                        0 -> LottieFontSpec.FontOrigin.Local
                                        1 -> LottieFontSpec.FontOrigin.CssUrl
                                        2 -> LottieFontSpec.FontOrigin.ScriptUrl
                                        3 -> LottieFontSpec.FontOrigin.FontUrl
                                        else -> LottieFontSpec.FontOrigin.Unknown
                                    } ?: LottieFontSpec.FontOrigin.Unknown
                                )
                        }
            1 -> { (receiver as Dialog).dismiss() }
            2 -> {
            // The version and player entries go into one inner map, which is then nested under the
            // "config.update" key.
            val adobeData = HashMap<String, Any?>().apply {
                                put("media.appVersion", MobileCore.b())
                                put("media.playerName", "ExoPlayer")
                            }
                            val configData = HashMap<String, Any?>().apply { put("config.update", adobeData) }
                            val builder = Event.Builder(
                                "Configuration Update",
                                "com.adobe.eventType.configuration",
                                "com.adobe.eventSource.requestContent"
                            )
                            // The configuration event is dispatched through MobileCore before the
                            // media parameters are passed on, so both steps always run in this
                            // order.
                            builder.d(configData)
                            val event = builder.a()
                            MobileCore.a(event)
                            val params = HashMap<String, Any?>()
                            // The channel value is read from the receiver on each invoke, not
                            // captured when the object is built.
                            params["config.channel"] = (receiver as AdobeAnalyticsManager).c.c()
                            Media.a(params)
                        }
            3 -> {
                (receiver as CoroutineLiveData<*>).m = null
                // Explicit Unit, so this branch yields a value like the others.
                Unit
            }
            4 -> SavedStateHandleSupport.c(receiver as ViewModelStoreOwner)
            5 -> (receiver as SavedStateRegistryOwner).lifecycle.a(Recreator(receiver))
            6 -> {
                EnqueueRunnable.a(receiver as WorkContinuationImpl)
                Unit
            }
            // Cancels jobs, then makes the database call and hands the scheduler list, the
            // database and impl.e to Schedulers.b, so that call runs after the jobs are cancelled.
            7 -> {
            val impl = receiver as WorkManagerImpl
            val sdkInt = Build.VERSION.SDK_INT
            val context = impl.a
            // The extra cancelAll on the scheduler from JobSchedulerExtKt.b runs only on API 34
            // and above; older devices skip straight to the per-job loop.
            if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                JobSchedulerExtKt.b(context).cancelAll()
            }
            val jobScheduler = context
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val jobs = SystemJobScheduler.e(context, jobScheduler)
            // A null or empty job list skips the loop, so nothing is cancelled one by one.
            if (jobs != null && !jobs.isEmpty()) {
                // Cancel each pending job.
                for (jobInfo in jobs) {
                    SystemJobScheduler.c(jobScheduler, jobInfo.id)
                }
            }
            val db: WorkDatabase = impl.c
                    db.F().p()
            Schedulers.b(
                impl.b, db, impl.e
            )
            Unit
        }
            // Wraps the single pair in a one-element list.
            8 -> listOf(receiver as Pair<*, *>)
            9 -> {
            val context = (receiver as ImageLoader.Builder).a
            MemoryCache.Builder().apply {
                // A low-RAM device gets 0.15 of available memory and any other device 0.2. Any
                // exception, including a null service hitting the !! operator, falls back to 0.2.
                val availableMemoryPercentage: Double = try {
                    val activityManager = context.getSystemService(ActivityManager::class.java)!!
                    if (activityManager.isLowRamDevice) .15 else .2
                } catch (e: Exception) {
                    .2
                }
                this.b(context, availableMemoryPercentage)
            }.a()
        }
            // Reading the value may force the receiver's lazily held disk cache; the result is
            // cast as nullable.
            10 -> (receiver as RealImageLoader).a.d.value as DiskCache?
            11 -> {
                (receiver as CriteoInterstitialActivity).a(false)
                // Returns null rather than Unit after the call.
                null
            }
            // Three-step fallback. First the parcelable args from the intent: a helper on API 33+,
            // or the deprecated getter with the "IDENTITY_ARGS" key on older versions. If there
            // are none and the intent has a data URI, deep-link args are built from its
            // dataString, or "None" when that is null. Otherwise default args are used. Example:
            // an intent with no extra but a data URI yields DeepLink args.
            12 -> {
                val intent = (receiver as IdentityActivity).intent
                intent?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        IntentExtras.getParcelableArgs(it) as IdentityArgs?
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelableExtra<Parcelable>(
                            "IDENTITY_ARGS"
                        ) as IdentityArgs?
                    }
                }
                    ?: intent?.takeIf { it.data != null }?.let { IdentityArgs(OpenType.DeepLink, data = it.dataString ?: "None") }
                    ?: IdentityArgs()
            }
            13 -> (receiver as IdentityContentProvider).context?.applicationContext?.packageName.plus(".provider").let {
                            UriMatcher(UriMatcher.NO_MATCH).apply {
                                addURI(it, "session", 1234)
                                addURI(
                                    (receiver as IdentityContentProvider).context?.applicationContext?.packageName.plus(".provider"),
                                    "session/*",
                                    1234
                                )
                            }
                        }
            // Forces the receiver's lazy field and uses its value as the Context for the
            // credential manager.
            14 -> CredentialManagerImpl(((receiver as PasswordCredentialManagerViewModel).c as Lazy<*>).value as Context)
            15 -> {
                (receiver as CrossAppCoordinator).c.value = LoginUiState.Loading()
                Unit
            }
            16 -> {
                (receiver as EmailAuthCoordinator).c.value = LoginUiState.Loading()
                Unit
            }
            17 -> {
                (receiver as SharedFlowImpl<Any?>).b(State.Loading)
                Unit
            }
            // Returns the list's element count. A state value that is not a List throws on the
            // cast.
            18 -> ((receiver as androidx.compose.runtime.State<*>).value as List<*>).size
            19 -> (receiver as LottieAnimatable).t()
            20 -> (receiver as LazyListState).h()
            21 -> {
                (receiver as FocusRequester).b()
                Unit
            }
            22 -> (receiver as FocusManager).p(true)
            23 -> (receiver as NavigationHandler).d(
                            pageName = PageName.ADD_SHIPPING_ADDRESS,
                            pageTitle = null,
                            pageTemplate = null
                        )
            // The value of S0 is what this branch returns; X0 runs afterwards via also, and its
            // result is discarded.
            24 -> (receiver as UpdateProfileViewModel).S0(ClickLocation.COMPLETE_PROFILE_BUTTON).also { (receiver as UpdateProfileViewModel).X0() }
            25 -> (receiver as ForgotPasswordViewModel).U0()
            26 -> (receiver as UpdatePasswordWithPasswordViewModel).W0()
            27 -> (receiver as UpdatePasswordWithTokenViewModel).W0()
            // A new CreatePasskeyScreen instance is built on every invoke.
            28 -> (receiver as Navigator).f(CreatePasskeyScreen())
            else -> (receiver as DefaultEmailInputViewModel).b.C()
        }
    }
}
