package com.cylara.news.player.state

/** How far a state's video is: pending while its player is still buffering. */
enum class Status { PENDING, READY }

/**
 * Only a buffering VideoState is pending; every other state counts as ready.
 */
val VideoPlayerState.status get() = if (this is VideoState && buffering) Status.PENDING else Status.READY

fun Status.isPending() = this == Status.PENDING
