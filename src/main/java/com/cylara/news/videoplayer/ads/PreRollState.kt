package com.cylara.news.videoplayer.ads

/** The pre-roll ad's life: asked for, playing, paused or resumed, then completed or failed (no ad). */
enum class PreRollState { REQUESTED, RESUMED, PLAYING, PAUSED, COMPLETED, FAILED }
