package com.cylara.news.weather.forecast

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import com.cylara.news.home.R

/** Base of the forecast sheet's cards: a card with the sheet's corner radius and surface colour. */
open class BaseWeatherCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    init {
        // Set in code after the super constructor, so these win over any radius or card background
        // given in XML.
        radius = resources.getDimension(R.dimen.weather_card_corner_radius)
        setCardBackgroundColor(context.getColor(R.color.weather_card_background))
    }
}
