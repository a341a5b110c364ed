/*
 * Produces one dependency per call, picked by the integer id given at construction, and serves as
 * a zero-argument factory function. Ids 0 to 28 map to network clients, service-loaded component
 * lists, identity SDK configuration objects and app objects, and any other id yields an intent
 * filter. Most branches construct a new object on every invoke. A few instead return existing
 * objects, Unit or Koin parameter holders, and some change SDK state or throw instead of
 * returning.
 */
package coil3.network

import android.content.IntentFilter
import androidx.compose.material3.ButtonColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import coil3.network.ktor3.internal.KtorNetworkClient
import coil3.network.okhttp.internal.CallFactoryNetworkClient
import coil3.util.DecoderServiceLoaderTarget
import coil3.util.FetcherServiceLoaderTarget
import coil3.util.toImmutableList
import com.cylara.identity.DateFormatStrings
import com.cylara.identity.android.IdentitySDK
import com.cylara.identity.configuration.DefaultRemoteConfigDataSource
import com.cylara.identity.i18n.translations.EnStrings
import com.cylara.identity.model.AuthenticationFlow
import com.cylara.identity.mparticle.params.SignInType
import com.cylara.identity.mparticle.provider.UserIdentityProvider
import com.cylara.identity.navigation.AuthenticationNavigationStateMachine
import com.cylara.identity.ui.IdentityBooleans
import com.cylara.identity.ui.IdentityColors
import com.cylara.identity.ui.IdentityShapes
import com.cylara.identity.ui.config.IdentityUIBooleans
import com.cylara.identity.ui.config.IdentityUIImages
import com.cylara.identity.ui.config.IdentityUIStrings
import com.cylara.identity.ui.helpers.ComposeNavigationStateMachine
import com.cylara.identity.ui.providers.DefaultFontProvider
import com.cylara.identity.ui.providers.`LocalRemoteConfigKt$LocalRemoteConfig$1$1`
import com.cylara.identity.ui.providers.PlatformDependencies
import com.cylara.identity.ui.providers.PlatformNavigation
import com.cylara.news.GpsLocationReceiver
import com.cylara.news.HomeUiModel
import io.ktor.client.HttpClient
import java.util.ServiceLoader
import kotlinx.datetime.LocalDate
import okhttp3.OkHttpClient
import org.koin.core.parameter.parametersOf

class DependencyFactory(private val id: Int) : () -> Any {

    /**
     * The id never changes, so repeated calls always take the same branch; ids 1 and 2 therefore
     * build a fresh HttpClient or OkHttpClient on each call.
     */
    override fun invoke(): Any = when (id) {
        0 -> CacheStrategy.DEFAULT
        1 -> KtorNetworkClient(HttpClient())
        2 -> CallFactoryNetworkClient(OkHttpClient())
        // Providers are found with the target class's own class loader and drained into an
        // immutable list; when no providers are registered, the list is empty.
        3 -> ServiceLoader.load(
            FetcherServiceLoaderTarget::class.java,
            FetcherServiceLoaderTarget::class.java.classLoader
        ).iterator().asSequence().toList().toImmutableList()
        4 -> ServiceLoader.load(
            DecoderServiceLoaderTarget::class.java,
            DecoderServiceLoaderTarget::class.java.classLoader
        ).iterator().asSequence().toList().toImmutableList()
        // This branch only sets the SDK's ready flag as a side effect, and callers get Unit.
        5 -> {
            IdentitySDK.isReady = true
            Unit
        }
        6 -> ComposeNavigationStateMachine(
            IdentitySDK.passkeyDataSource,
            AuthenticationFlow.NONE,
            SignInType.UNKNOWN,
            false,
            false
        )
        7 -> {
            // require throws IllegalArgumentException with this message while the SDK is
            // uninitialized, so no provider is created in that case.
            require(IdentitySDK.isInitialized) { "Identity SDK is not initialized yet." }
            UserIdentityProvider()
        }
        8 -> Unit
        // Returns a Koin parameter holder that carries just this name string; id 26 does the same
        // with its own name.
        9 -> parametersOf("CredentialManagerViewModel")
        10 -> IdentityColors(
            Color(0xFF400095),
            Color(0xFF633FA3),
            Color(0xFF01233E),
            ButtonColors(
                Color(0xFF400095),
                Color.White,
                Color(0xFFE5E5E5),
                Color(0xFF7E7E7E)
            ),
            IdentityColors.ColorWithGradientOption(Color.DarkGray, Color.White)
        )
        11 -> IdentityBooleans(true)
        12 -> IdentityShapes(RectangleShape)
        13 -> Unit
        14 -> AuthenticationNavigationStateMachine()
        15 -> DefaultFontProvider
        16 -> IdentityUIBooleans(false, false, true)
        17 -> LocalDate.Format(DateFormatStrings(EnStrings, 0))
        18 -> IdentityUIImages("identity_brand_logo_horizontal", "identity_brand_logo", emptyList())
        // Ids 19 and 21 never return a value: invoking the factory with either id always throws
        // IllegalStateException.
        19 -> throw IllegalStateException("No state machine provided")
        20 -> DefaultRemoteConfigDataSource(`LocalRemoteConfigKt$LocalRemoteConfig$1$1`())
        21 -> throw IllegalStateException("No Snackbar state provided")
        22 -> EnStrings
        23 -> IdentityUIStrings(
            null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, emptyList()
        )
        // These two ids return the companion objects themselves, so every call yields the same
        // instance.
        24 -> PlatformDependencies.Companion
        25 -> PlatformNavigation.Companion
        26 -> parametersOf("SdkStartedUseCase")
        27 -> HomeUiModel()
        28 -> GpsLocationReceiver()
        else -> IntentFilter().apply {
            addAction("android.location.PROVIDERS_CHANGED")
        }
    }
}
