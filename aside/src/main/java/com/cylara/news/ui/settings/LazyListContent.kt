/*
 * Serves as a one-argument Compose lambda whose job depends on kind. Kind 0 reacts to a boolean
 * result. Any other kind fills a lazy list with temperature-unit rows. The untyped state and
 * content fields are cast to whatever the chosen kind expects, so a mismatched pairing fails with
 * ClassCastException when invoked.
 */
package com.cylara.news.ui.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class LazyListContent(
    val kind: Int,
    val state: Any,
    val content: Any,
) : Function1<Any, Any> {

    override operator fun invoke(p: Any): Any {
        when (kind) {
            0 -> {
                // On true, a counter held in state goes up by one. On false, the boolean held in
                // content is set to true, and the counter is left alone.
                if (p as Boolean) {
                    val counter = state as MutableIntState
                    counter.intValue = counter.intValue + 1
                } else {
                    (content as MutableState<Boolean>).value = true
                }
                return Unit
            }
            else -> {
                val scope = p as LazyListScope
                val options = state as List<Pair<Boolean, TemperatureUnitType>>
                val onSelect = content as Function1<TemperatureUnitType, Unit>
                // Each (selected, unit) pair becomes one row, in list order, and every row shares
                // the same onSelect callback.
                scope.items(options) { option ->
                    TemperatureUnitItem(option, onSelect)
                }

                return Unit
            }
        }
    }
}
