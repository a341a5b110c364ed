package com.cylara.news.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import androidx.media3.ui.PlayerView

/** The video surface with the app's controls ([controlView]) over it. */
class NbcPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlayerView(context, attrs) {

    val controlView = NbcPlayerControlView(context)

    init {
        // Turns off media3's own controller so only controlView shows, laid over the whole
        // surface.
        useController = false
        addView(controlView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
