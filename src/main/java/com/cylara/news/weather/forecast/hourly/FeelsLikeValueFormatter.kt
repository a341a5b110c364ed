/*
 * Chart value formatter for feels-like labels: truncates toward zero, so 72.9 becomes "72", then
 * passes it to ForecastFormatter.format.
 */
package com.cylara.news.weather.forecast.hourly

import com.github.mikephil.charting.formatter.ValueFormatter
import com.cylara.news.weather.forecast.ForecastFormatter

class FeelsLikeValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return ForecastFormatter.format(value.toInt().toString())
    }
}
