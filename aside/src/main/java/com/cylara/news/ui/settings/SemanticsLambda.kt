/*
 * Bundles many small one-argument actions behind a single class, and caseIndex picks which one
 * runs. Several cases hand a semantics receiver to the same SemanticsPropertiesKt call, and
 * several do nothing. One formats a key/value configuration as text. One sets three flags on a
 * JSON builder. The rest pass HTTP client, engine, plugin or URL builder objects to library
 * helpers and return whatever those give back. Each case casts its argument, so a caller must pair
 * an index with the right argument type, or a ClassCastException is thrown.
 */
package com.cylara.news.ui.settings

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import io.github.alexzhirkevich.compottie.DefaultHttpClientKt
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.HttpClientJvmKt
import io.ktor.client.HttpClientKt
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.engine.okhttp.OkHttpEngine
import io.ktor.client.plugins.BodyProgressKt
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.DoubleReceivePluginKt
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.http.URLBuilder
import kotlin.jvm.functions.Function1
import kotlinx.serialization.json.JsonBuilder
import okhttp3.OkHttpClient
import tv.freewheel.ad.request.config.KeyValueConfiguration

internal class SemanticsLambda(val caseIndex: Int) : Function1<Any, Any> {
    override operator fun invoke(p: Any): Any {
        // Any index outside 0 to 28, including a negative one, falls through to the final branch.
        when (caseIndex) {
            0 -> {
                // Cases 0, 2, 5, 9, 10, 13 and 14 are identical: they cast the argument and pass
                // it to the same call.
                val receiver = p as SemanticsPropertyReceiver
                SemanticsPropertiesKt.i(receiver)
                return Unit
            }

            // Cases 1, 3, 4, 7, 8, 11, 12 and 15 ignore their argument and return Unit, so any
            // argument type is accepted.
            1 -> { return Unit }

            2 -> {
                val receiver = p as SemanticsPropertyReceiver
                SemanticsPropertiesKt.i(receiver)
                return Unit
            }

            3 -> { return Unit }

            4 -> { return Unit }

            5 -> {
                val receiver = p as SemanticsPropertyReceiver
                SemanticsPropertiesKt.i(receiver)
                return Unit
            }

            6 -> {
                // This is the only case that expects a staggered-grid scope.
                val scope = p as LazyStaggeredGridScope
                LazyStaggeredGridScope.g(scope)
                return Unit
            }

            7 -> { return Unit }

            8 -> { return Unit }

            9 -> {
                val receiver = p as SemanticsPropertyReceiver
                SemanticsPropertiesKt.i(receiver)
                return Unit
            }

            10 -> {
                val receiver = p as SemanticsPropertyReceiver
                SemanticsPropertiesKt.i(receiver)
                return Unit
            }

            11 -> { return Unit }

            12 -> { return Unit }

            13 -> {
                val receiver = p as SemanticsPropertyReceiver
                SemanticsPropertiesKt.i(receiver)
                return Unit
            }

            14 -> {
                val receiver = p as SemanticsPropertyReceiver
                SemanticsPropertiesKt.i(receiver)
                return Unit
            }

            15 -> { return Unit }

            16 -> {
                val configuration = p as KeyValueConfiguration
                val key = configuration.getKey()
                // The result is a string rather than Unit, for example key "a" with value 1 gives
                // "a = 1".
                return "$key = ${configuration.getValue()}"
            }

            17 -> {
                // The configuration is changed in place by the helper, and the lambda still
                // returns Unit.
                DefaultHttpClientKt.a(p as HttpClientConfig<*>)
                return Unit
            }

            18 -> {
                val builder = p as JsonBuilder
                // These three fields are set to true on the builder passed in, and nothing is read
                // back.
                builder.d = true
                builder.c = true
                builder.j = true
                return Unit
            }

            // From here on, every case returns the helper's own result instead of Unit, so callers
            // of these indices get a value back.
            19 -> { return HttpClient.c(p as HttpClient) }

            20 -> { return HttpClientConfig.f(p) }

            21 -> { return HttpClientConfig.a(p as HttpClientEngineConfig) }

            22 -> { return HttpClientJvmKt.a(p as HttpClientConfig<*>) }

            23 -> { return HttpClientKt.b(p as HttpClientConfig<*>) }

            24 -> { return HttpClientEngineFactory.DefaultImpls.a(p as HttpClientEngineConfig) }

            25 -> { return OkHttpConfig.c(p as OkHttpClient.Builder) }

            26 -> { return OkHttpEngine.i(p as OkHttpClient) }

            27 -> { return BodyProgressKt.a(p as ClientPluginBuilder<*>) }

            // The final branch expects a plugin builder, like case 27, and receives every
            // unmatched index.
            28 -> { return DefaultRequest.DefaultRequestBuilder.a(p as URLBuilder) }

            else -> { return DoubleReceivePluginKt.a(p as ClientPluginBuilder<*>) }
        }
    }
}
