package com.cylara.news.weather.interactiveradar

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

/** A card laid over the radar map that holds radar controls. */
open class RadarViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : MaterialCardView(context, attrs, defStyle)
