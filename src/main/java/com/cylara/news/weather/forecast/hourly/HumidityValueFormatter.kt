package com.cylara.news.weather.forecast.hourly

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Truncates rather than rounds: 64.9 shows as "64%".
 */
class HumidityValueFormatter : ValueFormatter() {
    /** Relative humidity as a whole percent: 64.0 becomes "64%". */
    override fun getFormattedValue(value: Float): String = "${value.toInt()}%"
}
