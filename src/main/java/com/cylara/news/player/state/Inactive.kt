/*
 * Wraps an Int as a PIP state that isActive reports as false.
 */
package com.cylara.news.player.state

import kotlin.jvm.JvmInline

@JvmInline
value class Inactive(val state: Int) : PIPState
