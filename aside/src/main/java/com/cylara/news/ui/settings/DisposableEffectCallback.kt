/*
 * Adapts a string-list callback and a shared boolean flag into a one-argument function whose
 * behaviour is chosen by kind. Kind 0 ignores its argument and returns a
 * ReorderFeedPageOnDispose1. Kind 1 marks the flag and forwards a list.
 */
package com.cylara.news.ui.settings

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

internal class DisposableEffectCallback(
    val kind: Int,
    val flag: Ref.BooleanRef,
    val callback: Function1<List<String>, Unit>,
) : Function1<Any, Any> {
    /**
     * Argument order selects the mode: callback first gives kind 0.
     */
    constructor(
        callback: Function1<List<String>, Unit>,
        flag: Ref.BooleanRef,
    ) : this(0, flag, callback)
    /**
     * Flag first gives kind 1, the list-forwarding mode.
     */
    constructor(
        flag: Ref.BooleanRef,
        callback: Function1<List<String>, Unit>,
    ) : this(1, flag, callback)

    override operator fun invoke(p: Any): Any {
        when (kind) {
            0 -> {
                // The argument is unused, and the same callback and flag are handed on.
                return ReorderFeedPageOnDispose1(callback, flag)
            }
            else -> {
                val updatedItems = p as List<String>
                // The flag is set before the callback runs, so code inside the callback already
                // sees it as true.
                flag.element = true
                callback.invoke(updatedItems)
                return Unit
            }
        }
    }
}
