/*
 * Routes a two-argument call to one of twenty-nine behaviours chosen by caseIndex, with a fallback
 * for every other index. Most cases take p1 as a Composer. These either call a WeatherShimmerKt
 * placeholder or build nested Column and Row nodes of shimmer boxes and placeholder cards. The
 * rest fold coroutine context elements, forward to Ktor helpers, look up kotlinx serializers, or
 * compare or increment values. Cases that compute something return it directly, and the others
 * fall through to a final Unit.
 */
package com.cylara.news.ui.weather

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.ColorResources_androidKt
import app.compose.util.ComposeHelpers
import com.cylara.identity.ui.components.SerializerTypesLambda
import com.cylara.news.ui.compose.BasicCardKt
import com.cylara.news.ui.radar.settings.MapSettingsBottomSheetKt
import io.ktor.client.plugins.HttpRequestRetryConfig
import io.ktor.client.plugins.HttpRetryModifyRequestContext
import io.ktor.client.plugins.websocket.BuildersKt
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.URLBuilder
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.serialization.SerializersKt
import kotlinx.serialization.builtins.BuiltinSerializersKt
import kotlinx.serialization.modules.SerializersModuleKt

/**
 * caseIndex never changes after construction, so an instance always takes the same branch, and two
 * instances with the same index behave identically.
 */
class WeatherLambdaDispatcher(private val caseIndex: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Arguments arrive untyped and each branch casts them with as, so a wrong type for the index
     * throws rather than defaulting; for example, index 25 given a String fails on its cast.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // This is resolved before the when for every index, although only cases 0, 3 and 4 pass it
        // on to ColumnKt.a.
        val startAlignment: BiasAlignment.Horizontal = Alignment.Companion.m
        // The empty Modifier companion that each layout branch chains its SizeKt and PaddingKt
        // calls onto.
        val baseModifier: Modifier = Modifier
        when (caseIndex) {
            0 -> {
                val composer = p1 as Composer
                // Every composable branch starts with this test. When the low two bits of p2 equal
                // 2 (p2 = 6 gives 6 and 3 = 2) and composer.h() is true, only composer.D() runs.
                // Any other p2, such as 1 or 3, goes on to the else block.
                if (((p2 as Int) and 3) == 2 && composer.h()) {
                    composer.D()
                } else {
                    val verticalArrangement = Arrangement.g
                    val spacing = 16f
                    // spacing is reused for the title padding, both spacer heights and the bottom
                    // ShimmerBox's second argument, so changing it moves all of them together.
                    val paddedModifier = PaddingKt.h(baseModifier, 0f, spacing, 1)
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.a(verticalArrangement, startAlignment, composer, 6)
                    // Each layout node follows one fixed sequence: capture G() and n(), build the
                    // node modifier, open it with B() and then C(createNode) or o(), and only then
                    // write policy, local map, key hash and modifier through Updater.b.
                    val compositeKeyHash = composer.G()
                    val localMap: PersistentCompositionLocalMap = composer.n()
                    val nodeModifier = ComposedModifierKt.c(composer, paddedModifier)
                    val createNode = ComposeUiNode.Companion.b
                    // When composer.i() returns null, ComposablesKt.a() is called; the branch does
                    // not return here, so the sequence continues.
                    if (composer.i() == null) {
                        ComposablesKt.a()
                    }
                    composer.B()
                    // composer.e() picks the call: when it is true, createNode goes to C;
                    // otherwise o() is called with no argument.
                    if (composer.e()) {
                        composer.C(createNode)
                    } else {
                        composer.o()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.g
                    Updater.b(composer, columnPolicy, setMeasurePolicy)
                    val setLocalMap = ComposeUiNode.Companion.f
                    Updater.b(composer, localMap, setLocalMap)
                    val setCompositeKeyHash = ComposeUiNode.Companion.j
                    // The key-hash helper runs when e() is true or w() differs from the hash
                    // captured at the start of this node's sequence; with e() false and equal
                    // hashes, it is skipped.
                    if (composer.e() || composer.w() != compositeKeyHash) {
                        ComposeHelpers.setCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.d
                    Updater.b(composer, nodeModifier, setModifier)
                    val titleHeight = 24f
                    // Both title boxes in this case share titleHeight, the 0.4f fraction and the
                    // padding chain. This one passes 0f and singleton k; the bottom one passes
                    // spacing, singleton l and different trailing integers.
                    WeatherShimmerKt.ShimmerBox(
                        PaddingKt.j(SizeKt.e(SizeKt.g(baseModifier, titleHeight), 0.4f), spacing, 0f, 0f, 0f, 14),
                        0f,
                        `ComposableSingletons$WeatherShimmerKt`.k,
                        composer,
                        390,
                        2
                    )
                    SpacerKt.a(composer, SizeKt.g(baseModifier, spacing))
                    // The inner column uses Arrangement.g(50f), while the outer one takes the
                    // Arrangement.g value directly.
                    val cardColumnPolicy: ColumnMeasurePolicy = ColumnKt.a(Arrangement.g(50f), startAlignment, composer, 6)
                    val cardKeyHash = composer.G()
                    val cardLocalMap: PersistentCompositionLocalMap = composer.n()
                    val cardNodeModifier = ComposedModifierKt.c(composer, baseModifier)
                    if (composer.i() == null) {
                        ComposablesKt.a()
                    }
                    composer.B()
                    if (composer.e()) {
                        composer.C(createNode)
                    } else {
                        composer.o()
                    }
                    Updater.b(composer, cardColumnPolicy, setMeasurePolicy)
                    Updater.b(composer, cardLocalMap, setLocalMap)
                    if (composer.e() || composer.w() != cardKeyHash) {
                        ComposeHelpers.setCompositeKeyHash(cardKeyHash, composer, cardKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(composer, cardNodeModifier, setModifier)
                    // L is called with a fixed integer before the card loop and F() right after
                    // it, so every card call sits between that pair.
                    composer.L(-1637544427)
                    // Eleven placeholder cards
                    for (index in 1 until 12) {
                        // The loop variable is not passed on, so every card gets identical
                        // arguments.
                        BasicCardKt.PlaceholderCard(0, 1, composer, null)
                    }
                    composer.F()
                    // Two node sequences are opened in this branch, and each has one q() call.
                    // This one comes before the spacer and bottom box, and the last one comes
                    // after them.
                    composer.q()
                    SpacerKt.a(composer, SizeKt.g(baseModifier, spacing))
                    WeatherShimmerKt.ShimmerBox(
                        PaddingKt.j(SizeKt.e(SizeKt.g(baseModifier, titleHeight), 0.4f), spacing, 0f, 0f, 0f, 14),
                        spacing,
                        `ComposableSingletons$WeatherShimmerKt`.l,
                        composer,
                        438,
                        0
                    )
                    composer.q()
                }
            }

            // Cases 1, 2 and 5 make the identical ShimmerSection call with a null modifier, so
            // their output is the same.
            1 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.h()) {
                    composer.D()
                } else {
                    WeatherShimmerKt.ShimmerSection(0, 3, composer, null, false)
                }
            }

            2 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.h()) {
                    composer.D()
                } else {
                    WeatherShimmerKt.ShimmerSection(0, 3, composer, null, false)
                }
            }

            3 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.h()) {
                    composer.D()
                } else {
                    val verticalArrangement = Arrangement.g
                    // The column starts from SizeKt.c, the FillElement that case 4 names
                    // fillMaxSize, padded by 16f, rather than from baseModifier.
                    val paddedModifier = PaddingKt.f(SizeKt.c, 16f)
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.a(verticalArrangement, startAlignment, composer, 6)
                    val compositeKeyHash = composer.G()
                    val localMap: PersistentCompositionLocalMap = composer.n()
                    val nodeModifier = ComposedModifierKt.c(composer, paddedModifier)
                    val createNode = ComposeUiNode.Companion.b
                    if (composer.i() == null) {
                        ComposablesKt.a()
                    }
                    composer.B()
                    if (composer.e()) {
                        composer.C(createNode)
                    } else {
                        composer.o()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.g
                    Updater.b(composer, columnPolicy, setMeasurePolicy)
                    val setLocalMap = ComposeUiNode.Companion.f
                    Updater.b(composer, localMap, setLocalMap)
                    val setCompositeKeyHash = ComposeUiNode.Companion.j
                    if (composer.e() || composer.w() != compositeKeyHash) {
                        ComposeHelpers.setCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.d
                    Updater.b(composer, nodeModifier, setModifier)
                    val columnScope = ColumnScopeInstance
                    WeatherShimmerKt.ShimmerBox(
                        SizeKt.p(baseModifier, 122f, 25f),
                        0f,
                        `ComposableSingletons$WeatherShimmerKt`.n,
                        composer,
                        390,
                        2
                    )
                    // columnScope is used only here: its b method combines the row's SizeKt.w
                    // modifier with Alignment.Companion.n.
                    val rowModifier = columnScope.b(SizeKt.w(baseModifier), Alignment.Companion.n)
                    // The row's node sequence starts while the column's is still open, which is
                    // why the two q() calls at the end come back to back.
                    val rowPolicy: RowMeasurePolicy = RowKt.a(Arrangement.g(6f), Alignment.Companion.j, composer, 6)
                    val rowKeyHash = composer.G()
                    val rowLocalMap: PersistentCompositionLocalMap = composer.n()
                    val rowNodeModifier = ComposedModifierKt.c(composer, rowModifier)
                    if (composer.i() == null) {
                        ComposablesKt.a()
                    }
                    composer.B()
                    if (composer.e()) {
                        composer.C(createNode)
                    } else {
                        composer.o()
                    }
                    Updater.b(composer, rowPolicy, setMeasurePolicy)
                    Updater.b(composer, rowLocalMap, setLocalMap)
                    if (composer.e() || composer.w() != rowKeyHash) {
                        ComposeHelpers.setCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(composer, rowNodeModifier, setModifier)
                    composer.L(-969565536)
                    // Five rounded placeholder chips in a row
                    for (index in 1 until 6) {
                        // Each chip passes 106f and 32f to SizeKt.p and 100f as the second
                        // argument, against 0f for the single title box above.
                        WeatherShimmerKt.ShimmerBox(
                            SizeKt.p(baseModifier, 106f, 32f),
                            100f,
                            `ComposableSingletons$WeatherShimmerKt`.o,
                            composer,
                            438,
                            0
                        )
                    }
                    composer.F()
                    composer.q()
                    composer.q()
                }
            }

            4 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.h()) {
                    composer.D()
                } else {
                    val spacing = 16f
                    // The arrangement here is built with Arrangement.g(16f), unlike cases 0 and 3,
                    // which pass the Arrangement.g value itself.
                    val arrangement: Arrangement.SpacedAligned = Arrangement.g(spacing)
                    val fillMaxSize: FillElement = SizeKt.c
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.a(arrangement, startAlignment, composer, 6)
                    val compositeKeyHash = composer.G()
                    val localMap: PersistentCompositionLocalMap = composer.n()
                    val nodeModifier = ComposedModifierKt.c(composer, fillMaxSize)
                    val createNode = ComposeUiNode.Companion.b
                    if (composer.i() == null) {
                        ComposablesKt.a()
                    }
                    composer.B()
                    if (composer.e()) {
                        composer.C(createNode)
                    } else {
                        composer.o()
                    }
                    Updater.b(composer, columnPolicy, ComposeUiNode.Companion.g)
                    Updater.b(composer, localMap, ComposeUiNode.Companion.f)
                    val setCompositeKeyHash = ComposeUiNode.Companion.j
                    if (composer.e() || composer.w() != compositeKeyHash) {
                        ComposeHelpers.setCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(composer, nodeModifier, ComposeUiNode.Companion.d)
                    // Unlike cases 1, 2 and 5, this call gets a modifier, built from ColumnScope.a
                    // and SizeKt.e with 1f each, and passes 2 instead of 3.
                    WeatherShimmerKt.ShimmerSection(0, 2, composer, SizeKt.e(ColumnScope.a(baseModifier, 1f), 1f), false)
                    // The card's modifier reuses spacing as padding and passes 107f by 32f to
                    // SizeKt.p; its content is singleton q.
                    BasicCardKt.BasicCard(
                        SizeKt.p(PaddingKt.f(baseModifier, spacing), 107f, 32f),
                        0f,
                        null,
                        false,
                        null,
                        `ComposableSingletons$WeatherShimmerKt`.q,
                        composer,
                        196614,
                        30
                    )
                    composer.q()
                }
            }

            5 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.h()) {
                    composer.D()
                } else {
                    WeatherShimmerKt.ShimmerSection(0, 3, composer, null, false)
                }
            }

            6 -> {
                // Cases 6 to 15 ignore p2 and pass RecomposeScopeImplKt.a(1) on; case 15 alone
                // uses 7.
                WeatherShimmerKt.ShimmerDashboardButton(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            7 -> {
                WeatherShimmerKt.InterstitialBannerAd(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            8 -> {
                WeatherShimmerKt.HurricaneDashboardButton(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            9 -> {
                WeatherShimmerKt.DailyForecastShimmerPlaceholder(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            10 -> {
                WeatherShimmerKt.HourlyForecastShimmerPlaceholder(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            11 -> {
                WeatherShimmerKt.ShimmerListItem(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            12 -> {
                WeatherShimmerKt.WeatherMapShimmer(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            13 -> {
                WeatherShimmerKt.CurrentWeatherShimmerPlaceholder(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            14 -> {
                WeatherShimmerKt.ShimmerRow(p1 as Composer, RecomposeScopeImplKt.a(1))
            }

            15 -> {
                WeatherShimmerKt.WeatherShimmer(p1 as Composer, RecomposeScopeImplKt.a(7))
            }

            // Case 16 runs only the shared check and emits nothing when it fails; it returns Unit
            // either way.
            16 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.h()) {
                    composer.D()
                }
            }

            17 -> {
                // Cases 17 to 19 adapt existing two-argument helpers. The casts fix the types, and
                // each helper's result becomes invoke's return value.
                return HttpRequestRetryConfig.g(p1 as HttpRetryModifyRequestContext, p2 as HttpRequestBuilder)
            }

            18 -> {
                return BuildersKt.o(p1 as URLBuilder, p2 as URLBuilder)
            }

            19 -> {
                return BuildersKt.p(p1 as URLBuilder, p2 as URLBuilder)
            }

            20 -> {
                val string = p1 as String
                val element = p2 as CoroutineContext.Element
                // Case 20 builds a comma-separated list one element at a time. An empty
                // accumulator yields just the element's text; otherwise, the element is appended
                // after a comma and space. So folding A then B gives A, then A, B.
                if (string.length == 0) {
                    return element.toString()
                }
                return "$string, $element"
            }

            21 -> {
                val context = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                var result: CoroutineContext = element
                // Removing element.key first means an entry with the same key is replaced, not
                // duplicated. If nothing else remains, the result is the element alone.
                val removed = context.minusKey(element.key)
                if (removed !== EmptyCoroutineContext) {
                    // A ContinuationInterceptor in the remainder is pulled out and placed in the
                    // outermost CombinedContext, with the element and the other entries nested
                    // beneath it. For example, Job plus interceptor, with Name added, nests Name
                    // and Job under the interceptor.
                    val interceptor = removed[ContinuationInterceptor.Key]
                    if (interceptor == null) {
                        result = CombinedContext(element, removed)
                    } else {
                        val withoutInterceptor = removed.minusKey(ContinuationInterceptor.Key)
                        result = if (withoutInterceptor === EmptyCoroutineContext) {
                            CombinedContext(interceptor, result)
                        } else {
                            CombinedContext(interceptor, CombinedContext(element, withoutInterceptor))
                        }
                    }
                }
                return result
            }

            22 -> {
                val booleanValue = p1 as Boolean
                val element = p2 as CoroutineContext.Element
                // Case 22 is an any-style fold: once the accumulator is true it stays true.
                // Otherwise, only a CopyableThreadContextElement makes it true, so false over two
                // plain elements stays false.
                if (booleanValue || element is CopyableThreadContextElement<*>) {
                    return true
                }
                return false
            }

            23 -> {
                val context = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // Copyable elements contribute the result of their T() call to the accumulated
                // context; any other element is added unchanged.
                return if (element is CopyableThreadContextElement<*>) {
                    context.plus(element.T())
                } else {
                    context.plus(element)
                }
            }

            24 -> {
                // == calls p1's equals when p1 is not null; two nulls compare equal, and null
                // against non-null gives false.
                return p1 == p2
            }

            25 -> {
                // Uses plain Int arithmetic: 4 gives 5, and Int.MAX_VALUE wraps to Int.MIN_VALUE.
                return (p1 as Int) + 1
            }

            26 -> {
                val kClass = p1 as KClass<Any>
                val list = p2 as List<KType>
                // !! turns a null from SerializersKt.f into a NullPointerException, so this lookup
                // fails rather than returning null.
                val serializers = SerializersKt.f(SerializersModuleKt.a, list, true)!!
                return SerializersKt.a(kClass, serializers, SerializerTypesLambda(2, list))
            }

            27 -> {
                val kClass = p1 as KClass<Any>
                val list = p2 as List<KType>
                val serializers = SerializersKt.f(SerializersModuleKt.a, list, true)!!
                val serializer = SerializersKt.a(kClass, serializers, SerializerTypesLambda(3, list))
                // Case 27 repeats case 26's lookup with SerializerTypesLambda index 3. A found
                // serializer is passed through BuiltinSerializersKt.d, and a null result is
                // returned as null without that call.
                return if (serializer != null) BuiltinSerializersKt.d(serializer) else null
            }

            28 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2 && composer.h()) {
                    composer.D()
                } else {
                    // Draws one Box whose modifier passes 31f and 4f to SizeKt.p, then the
                    // greyscale003 colour and RoundedCornerShapeKt.a(2) to BackgroundKt.b.
                    BoxKt.a(
                        BackgroundKt.b(
                            SizeKt.p(baseModifier, 31f, 4f),
                            ColorResources_androidKt.a(
                                composer,
                                com.nbcuni.nbcots.nbcconnecticut.android.R.color.greyscale003
                            ),
                            RoundedCornerShapeKt.a(2)
                        ),
                        composer,
                        0
                    )
                }
            }

            else -> {
                // Any index not listed above, such as 29 or -1, ends here, and p2 is ignored.
                MapSettingsBottomSheetKt.MapSettingsBottomSheetPreview(p1 as Composer, RecomposeScopeImplKt.a(1))
            }
        }
        // Only branches without their own return reach this line, so every composable case yields
        // Unit.
        return Unit
    }

    // The first argument is ignored; the second one selects the case.
    constructor(reserved: Int, caseIndex: Int) : this(caseIndex)
}
