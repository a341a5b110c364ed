package com.cylara.news.weather.forecast.hourly

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Used for either unit system; the text carries no unit.
 */
class WindValueFormatter : ValueFormatter() {
    /** The wind speed in whole units of the chosen system: 12.6 becomes "12". */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}
