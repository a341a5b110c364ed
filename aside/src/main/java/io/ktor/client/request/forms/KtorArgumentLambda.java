/*
 * Packs many one-argument functions into one class. The index given at construction fixes which
 * static helper invoke calls, and the argument is cast to that helper's parameter type. Indices 0
 * to 28 each have their own case, and every other index, negatives included, runs the default
 * branch. Each caller must pair the index with an argument of the matching type, or invoke throws
 * ClassCastException.
 */
package io.ktor.client.request.forms;

import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.client.utils.HeadersKt;
import io.ktor.events.EventDefinition;
import io.ktor.events.Events;
import io.ktor.http.CookieDateParser;
import io.ktor.http.CookieKt;
import io.ktor.http.FileContentTypeKt;
import io.ktor.http.HeadersBuilder;
import io.ktor.http.HttpUrlEncodedKt;
import io.ktor.http.MimesKt;
import io.ktor.http.RangesSpecifier;
import io.ktor.http.URLBuilder;
import io.ktor.http.URLBuilderKt;
import io.ktor.http.URLUtilsKt;
import io.ktor.serialization.Configuration;
import io.ktor.serialization.ContentConverter;
import io.ktor.util.CaseInsensitiveMap;
import io.ktor.util.CaseInsensitiveString;
import io.ktor.utils.io.LookAheadSuspendSession;
import io.ktor.websocket.Frame;
import io.ktor.websocket.WebSocketDeflateExtension;
import io.ktor.websocket.WebSocketExtensionHeader;
import io.ktor.websocket.WebSocketExtensionsConfig;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.io.Source;

public final class KtorArgumentLambda implements Function1 {

    // selects which lambda body invoke runs
    public final int caseIndex;

    /**
     * The index is stored without checking, so an out-of-range value selects the default body
     * rather than failing.
     */
    public KtorArgumentLambda(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return FormBuildersKt.b((HttpRequestBuilder) obj);
            case 1:
                return FormBuildersKt.a((HttpRequestBuilder) obj);
            case 2:
                return HeadersKt.a((HeadersBuilder) obj);
            case 3:
                return Events.a((EventDefinition) obj);
            case 4:
                // Cases 4 to 7 cast to Character, so they need a boxed char. A String or Integer
                // argument fails.
                return CookieDateParser.h((Character) obj);
            case 5:
                return CookieDateParser.f((Character) obj);
            case 6:
                return CookieDateParser.c((Character) obj);
            case 7:
                return CookieDateParser.b((Character) obj);
            case 8:
                return CookieKt.b((MatchResult) obj);
            case 9:
                // Cases 9, 10, 11 and 15 all take a kotlin Pair but call different helpers, so
                // only the index decides which one runs.
                return CookieKt.a((Pair) obj);
            case 10:
                return FileContentTypeKt.a((Pair) obj);
            case 11:
                return HttpUrlEncodedKt.a((Pair) obj);
            case 12:
                return MimesKt.a((String) obj);
            case 13:
                return RangesSpecifier.a((String) obj);
            case 14:
                return URLBuilderKt.a((URLBuilder) obj);
            case 15:
                return URLUtilsKt.a((Pair) obj);
            case 16:
                return Configuration.DefaultImpls.a((ContentConverter) obj);
            case 17:
                // Cases 17 and 18 take map entries, case 19 a CaseInsensitiveString and case 20 a
                // plain String, each going to a different CaseInsensitiveMap helper.
                return CaseInsensitiveMap.a((Map.Entry) obj);
            case 18:
                return CaseInsensitiveMap.c((Map.Entry) obj);
            case 19:
                return CaseInsensitiveMap.b((CaseInsensitiveString) obj);
            case 20:
                return CaseInsensitiveMap.d((String) obj);
            case 21:
                return LookAheadSuspendSession.a((Source) obj);
            case 22:
                return WebSocketDeflateExtension.Config.a((List) obj);
            case 23:
                return WebSocketDeflateExtension.Config.c((Frame) obj);
            case 24:
                return WebSocketExtensionHeader.a((String) obj);
            case 25:
                // There is no cast here, so an argument of any type reaches
                // WebSocketExtensionsConfig.a.
                return WebSocketExtensionsConfig.a(obj);
            case 26:
                // Calls no helper and returns true exactly when the argument is null. For example,
                // invoke(null) gives Boolean.TRUE and invoke("x") gives Boolean.FALSE.
                return Boolean.valueOf(obj == null);
            case 27:
                // ArraysKt.j receives null as its first argument. If it returns, throw null raises
                // NullPointerException, so this case never yields a value.
                ArraysKt.j(null, obj);
                throw null;
            case 28:
                CoroutineContext.Element element = (CoroutineContext.Element) obj;
                // Returns the element typed as CoroutineDispatcher when it is one, otherwise null.
                return element instanceof CoroutineDispatcher ? (CoroutineDispatcher) element : null;
            default:
                // Applies the same filter for ExecutorCoroutineDispatcher. A CoroutineDispatcher
                // that is not an ExecutorCoroutineDispatcher yields null here, but is returned by
                // case 28.
                CoroutineContext.Element element2 = (CoroutineContext.Element) obj;
                return element2 instanceof ExecutorCoroutineDispatcher ? (ExecutorCoroutineDispatcher) element2 : null;
        }
    }
}
