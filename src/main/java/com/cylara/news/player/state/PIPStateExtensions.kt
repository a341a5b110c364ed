/*
 * True only for an Active instance, whatever Int it wraps.
 */
package com.cylara.news.player.state

val PIPState.isActive get() = this is Active
