/*
 * Packs many no-argument suppliers into one class, with the index given at construction fixing
 * which body invoke runs. Most cases forward to a static helper. The rest build a value on the
 * spot: date formats, the default time zone, player wrappers, a colour set or a Json instance.
 * Indices outside 0 to 25 all reach the default branch, which builds the Json instance.
 */
package io.ktor.client.request.forms;

import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.StaticProvidableCompositionLocal;

import com.cylara.news.network.model.AlertDetailKt;
import com.cylara.news.player.state.Loading;
import com.cylara.news.ui.compose.theme.NBCUColors;
import com.cylara.news.ui.compose.theme.NBCULThemeKt;
import com.cylara.news.utils.ExoPlayerWrapper;

import io.github.alexzhirkevich.compottie.internal.LottieJsonKt;
import io.ktor.client.utils.HeadersUtilsKt;
import io.ktor.http.CookieDateParser;
import io.ktor.http.FileContentTypeKt;
import io.ktor.http.HttpHeaderValueParserKt;
import io.ktor.http.MimesKt;
import io.ktor.util.StatelessHmacNonceManager;
import io.ktor.util.debug.IntellijIdeaDebugDetector;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public final class KtorSupplierLambda implements Function0 {

    // selects which lambda body invoke runs
    public final int caseIndex;

    /**
     * The index is not range-checked. A wrong index returns a different kind of object, which
     * fails only when the caller casts it.
     */
    public KtorSupplierLambda(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return FormDslKt.d();
            case 1:
                return FormDslKt.f();
            case 2:
                return FormDslKt.e();
            case 3:
                return HeadersUtilsKt.a();
            case 4:
                return CookieDateParser.g();
            case 5:
                return CookieDateParser.a();
            case 6:
                return CookieDateParser.i();
            case 7:
                return CookieDateParser.e();
            case 8:
                return CookieDateParser.d();
            case 9:
                return FileContentTypeKt.c();
            case 10:
                return FileContentTypeKt.b();
            case 11:
                return HttpHeaderValueParserKt.a();
            case 12:
                return HttpHeaderValueParserKt.b();
            case 13:
                return MimesKt.b();
            case 14:
                return StatelessHmacNonceManager.a();
            case 15:
                return StatelessHmacNonceManager.b();
            case 16:
                return IntellijIdeaDebugDetector.a();
            case 17: {
                Lazy dateFormat = AlertDetailKt.dateFormat;
                // Each call returns a new SimpleDateFormat in the current default locale. Because
                // SimpleDateFormat holds mutable state, a new instance per call means no instance
                // is shared between threads. XX in this pattern writes the zone offset as hours
                // and minutes without a colon, such as +0530.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXX", Locale.getDefault());
            }
            case 18: {
                Lazy dateFormat = AlertDetailKt.dateFormat;
                // Gives the abbreviated weekday, the abbreviated month name and the day without
                // padding, with names in the default locale.
                return new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
            }
            case 19: {
                Lazy dateFormat = AlertDetailKt.dateFormat;
                // Gives the hour on a 12-hour clock without padding, the minutes, the AM/PM marker
                // and the zone name in parentheses.
                return new SimpleDateFormat("h:mm a (z)", Locale.getDefault());
            }
            case 20:
                return CharDirectionality.a();
            case 21:
                // A constant, so every call returns the same Boolean.FALSE instance.
                return Boolean.FALSE;
            case 22: {
                Loading loading = Loading.INSTANCE;
                // Cases 22 and 23 pass the same arguments to ExoPlayerWrapper. Each call creates a
                // new wrapper, so no wrapper is shared between callers.
                return new ExoPlayerWrapper(false, 63);
            }
            case 23:
                return new ExoPlayerWrapper(false, 63);
            case 24: {
                StaticProvidableCompositionLocal localColors = NBCULThemeKt.LocalColors;
                // Builds a new colour set on each call from ColorSchemeKt.f, passing false as the
                // second argument to NBCUColors.
                return new NBCUColors(ColorSchemeKt.f(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1),
                        false);
            }
            case 25:
                // The default time zone is read on each call, so a later TimeZone.setDefault shows
                // in the next result.
                return TimeZone.getDefault();
            default: {
                Lazy lottieJson = LottieJsonKt.a;
                kotlinx.coroutines.flow.a_2 builderAction = new kotlinx.coroutines.flow.a_2(12);
                // A new Json is derived from Json.d and configured by the builder action on every
                // call. Nothing here caches it.
                return JsonKt.a(Json.d, builderAction);
            }
        }
    }
}
