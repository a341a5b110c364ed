package com.cylara.news.player.state

/** Where picture-in-picture stands for the video in the player. */
sealed interface PIPState

/** Picture-in-picture was asked for; the player fragment hands the video to PIPActivity. */
data object Launching : PIPState

/** Picture-in-picture has just closed; the player fragment takes the video back. */
data object InactivePostTransition : PIPState
