package com.cylara.news.weather.forecast

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Base of the forecast sheet's content view: a frame that holds the layout its subclass inflates. */
open class BaseWeatherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
