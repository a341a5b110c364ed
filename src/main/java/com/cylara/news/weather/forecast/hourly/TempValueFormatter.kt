/*
 * Chart value formatter for temperature labels: truncates toward zero, so -2.7 becomes "-2", then
 * calls ForecastFormatter.format.
 */
package com.cylara.news.weather.forecast.hourly

import com.github.mikephil.charting.formatter.ValueFormatter
import com.cylara.news.weather.forecast.ForecastFormatter

class TempValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return ForecastFormatter.format(value.toInt().toString())
    }
}
