/*
 * Wraps an Int as the PIP state that isActive reports as true.
 */
package com.cylara.news.player.state

import kotlin.jvm.JvmInline

@JvmInline
value class Active(val state: Int) : PIPState
