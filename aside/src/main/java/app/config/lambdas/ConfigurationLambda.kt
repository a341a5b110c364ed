/*
 * One Function1 class picks its behavior from caseIndex, which is fixed at construction, so a
 * single type serves as many unrelated callbacks. These callbacks configure JSON and HTTP timeout
 * builders, declare serial descriptor elements, map regex matches, bylines, SQLite rows, image
 * requests and sheet states to values, and turn bytes into text. Each case casts the argument to
 * the type it expects, so passing the wrong type for an index throws ClassCastException. Cases
 * that only configure their argument return Unit.
 */
package app.config.lambdas

import androidx.compose.material3.SheetValue
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.savedstate.serialization.serializers.SparseArraySerializer
import androidx.sqlite.SQLiteStatement

import coil3.Image_androidKt
import coil3.request.ImageRequest
import coil3.util.ContextsKt

import com.cylara.identity.network.IdentityRequestBuilder
import com.cylara.identity.network.parser.mainSerializersModule
import com.cylara.identity.network.responses.Session
import com.cylara.identity.network.responses.SessionResponse
import com.cylara.news.network.model.Byline

import io.ktor.client.plugins.HttpTimeoutConfig

import kotlin.collections.CollectionsKt

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonBuilder

class ConfigurationLambda(@JvmField val caseIndex: Int): Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            // Sets three flags on the builder and installs mainSerializersModule, so the resulting
            // Json can resolve the types that module registers.
            val builder = p1 as JsonBuilder
            builder.e = true
            builder.c = true
            builder.l = mainSerializersModule
            builder.a = true
            Unit
        }
        1 -> { (p1 as JsonBuilder).b = false; Unit }
        // Cases 2 to 4 return the byte's signed decimal text; for example -1 gives "-1".
        2 -> { (p1 as Byte).toString(); }
        3 -> { (p1 as Byte).toString(); }
        4 -> { (p1 as Byte).toString(); }
        5 -> {
            val builder = p1 as ClassSerialDescriptorBuilder
            // Elements are indexed in declaration order: field 0, visible 1, required 2. None is
            // optional, since the last argument is false.
            builder.element("field", String.serializer().descriptor, emptyList(), false)
            val booleanDescriptor = Boolean.serializer().descriptor
            builder.element("visible", booleanDescriptor, emptyList(), false)
            builder.element("required", booleanDescriptor, emptyList(), false)
            Unit
        }
        6 -> {
            val builder = p1 as ClassSerialDescriptorBuilder
            val stringDescriptor = String.serializer().descriptor
            // Declares four required string elements, indexed 0 to 3 in this order.
            builder.element("buttonTitle", stringDescriptor, emptyList(), false)
            builder.element("description", stringDescriptor, emptyList(), false)
            builder.element("title", stringDescriptor, emptyList(), false)
            builder.element("url", stringDescriptor, emptyList(), false)
            Unit
        }
        7 -> { (p1 as MatchResult).value }
        8 -> { (p1 as SemanticsPropertyReceiver).testTagsAsResourceId = true; Unit }
        // True only for a non-null string that has a non-whitespace character: null, "" and "  "
        // give false, while "a" gives true.
        9 -> ((p1 as String?)?.isBlank() ?: true).not()
        // A null byline name becomes "".
        10 -> { (p1 as Byline).name ?: "" }
        11 -> { (p1 as Byline).name ?: "" }
        // Returns step()'s Boolean, which tells whether a row was produced.
        12 -> { (p1 as SQLiteStatement).step() }
        // Steps until no rows remain and collects column 0 as Int into a set. Duplicates collapse,
        // and toInt truncates Longs outside the Int range.
        13 -> { (p1 as SQLiteStatement).let { s -> buildSet { while (s.step()) { add(s.getLong(0).toInt()) } } } }
        14 -> { (p1 as List<*>).let { SparseArraySerializer(CollectionsKt.C(it) as KSerializer<Any?>) } }
        15 -> { (p1 as Placeable.PlacementScope?); Unit }
        // Cases 16 and 17 are identical: both use the placeholder drawable from the app resources.
        16 -> { Image_androidKt.b(ContextsKt.a((p1 as ImageRequest).a, com.nbcuni.nbcots.nbcconnecticut.android.R.drawable.placeholder)) }
        17 -> { Image_androidKt.b(ContextsKt.a((p1 as ImageRequest).a, com.nbcuni.nbcots.nbcconnecticut.android.R.drawable.placeholder)) }
        18 -> { (p1 as JsonBuilder).c = true; Unit }
        // Keeps only the session id and the profile's id.
        19 -> { (p1 as SessionResponse).let { Session(it.sessionId, it.profile.id) } }
        20 -> {
            val hex = ((p1 as Byte).toInt() and 0xff).toString(16)
            // Prefixing "0" and keeping the last two characters pads single digits: 10 becomes
            // "a", then "0a". Bytes are taken unsigned, e.g. -1 gives "ff".
            val padded = "0$hex"
            padded.substring(padded.length - 2)
        }
        // Drops group 0, the whole match. Indexes are taken before blank groups are filtered out,
        // so each group keeps its position: groups "555", "123", "4567" give "(555) 123-4567",
        // while a blank first group gives " 123-4567".
        21 -> { (p1 as MatchResult).groupValues.drop(1).withIndex().filter { it.value.isNotBlank() }.fold(StringBuilder()) { b, (i, v) -> b.apply { when (i) {
                        0 -> "($v)"
                        1 -> " $v"
                        2 -> "-$v"
                        else -> ""
                    }.let { n -> append(n) } } } }
        // All three timeouts are 45000 ms, that is 45 seconds.
        22 -> { (p1 as HttpTimeoutConfig).apply { requestTimeoutMillis = 45000L; connectTimeoutMillis = 45000L; socketTimeoutMillis = 45000L }; Unit }
        23 -> { (p1 as IdentityRequestBuilder); Unit }
        24 -> { (p1 as IdentityRequestBuilder); Unit }
        // True for every state except Hidden, so partially and fully expanded sheets both count as
        // shown.
        25 -> { (p1 as SheetValue).let { it != SheetValue.Hidden } }
        // Cases 26 to 28 and every other index only cast the argument to String and return Unit,
        // so a non-String argument throws.
        26 -> { (p1 as String); Unit }
        27 -> { (p1 as String); Unit }
        28 -> { (p1 as String); Unit }
        else -> { (p1 as String); Unit }
    }
}
