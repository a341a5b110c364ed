package com.cylara.news.weather.forecast.hourly

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Truncates rather than rounds: 30.9 shows as "30%".
 */
class PrecipValueFormatter : ValueFormatter() {
    /** The chance of precipitation as a whole percent: 30.0 becomes "30%". */
    override fun getFormattedValue(value: Float): String = "${value.toInt()}%"
}
