/*
 * Small standalone top-level helpers that share no state. They fall into four groups: arithmetic
 * combiners for hash codes and scaled differences, string builders that join numbers, URIs, class
 * names and messages with separators, thin wrappers around Compose composer and layout calls, and
 * Koin and Ktor helpers. No helper calls another, and each one works only on its arguments. Where
 * a StringBuilder is passed in, the helper appends to it and returns its whole contents, so
 * earlier text in that builder stays in the result.
 */
package app.compose.util

import android.net.Uri

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.Url
import io.ktor.http.takeFrom

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Reflection

import kotlinx.coroutines.internal.ContextScope

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.KClassExtKt

/**
 * Evaluates (a*b+c)*d as separate multiply and add steps; for example a=2, b=3, c=1, d=4 gives 28.
 */
fun mulAddMul(a: Float, b: Float, c: Float, d: Float): Float {
    return (a * b + c) * d
}

/**
 * Adds the float's hashCode to the seed and then multiplies, folding one field into a running
 * hash. Int overflow wraps silently, and seed comes first here but second in hashIntCombine.
 */
fun hashFloatCombine(seed: Int, prime: Int, value: Float): Int {
    return (seed + value.hashCode()) * prime
}

/**
 * Int.hashCode is the value itself, so this is (value+seed)*prime; for example value 5, seed 1,
 * prime 31 gives 186.
 */
fun hashIntCombine(value: Int, seed: Int, prime: Int): Int {
    return (value.hashCode() + seed) * prime
}

/**
 * The difference is scaled before the offset is added; for example a=10, b=4, scale=3, offset=2
 * gives 20.
 */
fun diffScaleOffset(a: Int, b: Int, scale: Int, offset: Int): Int {
    return (a - b) * scale + offset
}

fun scaleDifferenceOffset(a: Float, b: Float, scale: Float, offset: Float): Float {
    return (a - b) * scale + offset
}

/**
 * The packed color Long is passed on unchanged, and only after the chained call on the context has
 * run.
 */
fun DrawContext.clearAndSetColor(color: Long) {
    this.a().h()
    this.h(color)
}

/**
 * Long.hashCode XORs the high and low 32 bits, so combined=1 hashes to 1 and the result is
 * (1+shift)*mask.
 */
fun hashLongCombine(combined: Long, shift: Int, mask: Int): Int {
    return (combined.hashCode() + shift) * mask
}

/**
 * Boolean.hashCode is 1231 for true and 1237 for false, so seed 0, prime 31 and true give 38161.
 */
fun hashBooleanCombine(seed: Int, prime: Int, value: Boolean): Int {
    return (seed + value.hashCode()) * prime
}

/**
 * Adds the measured Placeable to the caller's list, which is mutated in place. The returned value
 * ignores the placeable and is just total+index; for example total 3 and index 2 give 5.
 */
fun measureAndAccumulate(
    measurable: Measurable,
    constraints: Long,
    placeables: ArrayList<Placeable>,
    total: Int,
    index: Int
): Int {
    val placeable = measurable.c0(constraints)
    placeables.add(placeable)
    return total + index
}

fun createCompositionCanceller(
    scope: ContextScope,
    composer: ComposerImpl
): CompositionScopedCoroutineScopeCanceller {
    // The composer receives the same canceller instance that is returned, and it receives it
    // before the caller gets it.
    return CompositionScopedCoroutineScopeCanceller(scope).also { composer.p(it) }
}

/**
 * url(url) runs before block, so the block sees that URL and can still override it.
 */
fun buildRequest(url: String, block: HttpRequestBuilder.() -> Unit): HttpRequestBuilder =
    HttpRequestBuilder().apply {
        url(url)
        block()
    }

fun HttpRequestBuilder.configureRequest(source: Url, block: (HttpRequestBuilder) -> Unit, target: HttpRequestBuilder) {
    // Copies the source URL into the receiver's URL, then runs block on target, which need not be
    // the receiver; the receiver itself is never passed to block.
    this.url.takeFrom(source)
    block(target)
}

/**
 * The return type is Nothing, so this never returns normally: if the preceding calls return, it
 * throws NullPointerException.
 */
fun throwMissingDefinition(scope: Scope, scopeName: String, params: ParametersHolder, paramsName: String): Nothing {
    Intrinsics.i(scope, scopeName)
    Intrinsics.i(params, paramsName)
    Intrinsics.n()
    throw NullPointerException()
}

/**
 * Output order is prefix, hash, separator; for example "id=", 7 and ";" give "id=7;".
 */
fun concatIntBetween(hash: Int, prefix: String, separator: String): String =
    StringBuilder(prefix).append(hash).append(separator).toString()

/**
 * Here separator is the leading text and the hash follows it; for example "x" and 5 give "x5".
 */
fun concatLongSuffix(hash: Long, separator: String): String =
    StringBuilder(separator).append(hash).toString()

/**
 * The caller's builder is mutated and returned whole, so calling this twice on one builder repeats
 * the text.
 */
fun appendLongAndString(hash: Long, separator: String, builder: StringBuilder): String {
    builder.append(hash)
    builder.append(separator)
    return builder.toString()
}

fun concatUri(uri: Uri, separator: String): String {
    return StringBuilder(separator).append(uri).toString()
}

fun appendClassName(type: Class<*>, builder: StringBuilder, suffix: Char): String {
    builder.append(KClassExtKt.a(Reflection.a(type)))
    builder.append(suffix)
    return builder.toString()
}

/**
 * A null message is appended as the text "null".
 */
fun appendExceptionMessage(e: Exception, builder: StringBuilder): String {
    builder.append(e.message)
    return builder.toString()
}

fun concatStringIntChar(base: String, hash: Int, separator: Char): String =
    StringBuilder(base).append(hash).append(separator).toString()

fun appendIntChar(builder: StringBuilder, value: Int, suffix: Char): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

fun appendBooleanString(builder: StringBuilder, flag: Boolean, suffix: String): String {
    builder.append(flag)
    builder.append(suffix)
    return builder.toString()
}

/**
 * Output order is first, hash, suffix, index, separator, which differs from the parameter order;
 * for example "r", 2, "/", 9, "." give "r2/9.".
 */
fun concatIntPair(first: String, suffix: String, separator: String, hash: Int, index: Int): String =
    StringBuilder(first).append(hash).append(suffix).append(index).append(separator).toString()

/**
 * A null target is written as "null".
 */
fun concatObject(base: String, separator: String, target: Any?): String {
    return StringBuilder(base).append(target).append(separator).toString()
}

fun appendLongChar(builder: StringBuilder, value: Long, suffix: Char): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

/**
 * Floats use Java's text form, so 1.0f appends "1.0".
 */
fun appendFloatChar(builder: StringBuilder, float: Float, suffix: Char): String {
    builder.append(float)
    builder.append(suffix)
    return builder.toString()
}

/**
 * This and the ComposerImpl variant below make the same two calls in the same order.
 */
fun composeKeyedContent(key: Int, composer: Composer, index: Int, body: (Any?, Int) -> Unit) {
    composer.p(key)
    composer.j(index, body)
}

fun composeKeyedContentImpl(key: Int, composer: ComposerImpl, index: Int, body: (Any?, Int) -> Unit) {
    composer.p(key)
    composer.j(index, body)
}

/**
 * The lambda runs with the composer and the changed flags before the composer's follow-up call
 * receives the boolean.
 */
fun invokeComposableLambda(changed: Int, lambda: ComposableLambdaImpl, composer: ComposerImpl, startRestartGroup: Boolean) {
    lambda.invoke(composer, changed)
    composer.T(startRestartGroup)
}

/**
 * Unlike the other append helpers this returns nothing, so the caller reads the result from the
 * builder. The color value is boxed to Any before it is appended.
 */
fun appendColorString(color: Long, suffix: String, builder: StringBuilder) {
    builder.append(Color.i(color) as Any)
    builder.append(suffix)
}
