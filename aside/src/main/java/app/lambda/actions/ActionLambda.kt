/*
 * Adapts a no-argument action to a one-argument callback, with caseIndex choosing how the argument
 * is checked or used before, or instead of, running the action.
 */
package app.lambda.actions

import androidx.compose.foundation.text.KeyboardActionScope

import com.google.android.gms.location.LocationSettingsResponse

import io.ktor.util.collections.ConcurrentMap
import io.ktor.utils.io.ByteWriteChannelOperationsKt

class ActionLambda(
    @JvmField val caseIndex: Int,
    @JvmField val action: () -> Unit
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> { ConcurrentMap.b(action, p1) }
        1 -> { (p1 as KeyboardActionScope); action() }
        2 -> { (p1 as KeyboardActionScope); action() }
        3 -> { (p1 as KeyboardActionScope); action() }
        4 -> { (p1 as KeyboardActionScope); action() }
        // Runs the action only when the flag is true; false returns Unit without calling it.
        5 -> { if (p1 as Boolean) action(); Unit }
        6 -> { (p1 as LocationSettingsResponse?); action() }
        else -> { ByteWriteChannelOperationsKt.a(action, p1 as Throwable?) }
    }
}
