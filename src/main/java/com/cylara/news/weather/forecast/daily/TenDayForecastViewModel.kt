/*
 * Turns one DailyForecast into the texts a ten-day row binds. The day, description and
 * precipitation chance fall back to empty, and temperatures fall back to "-". Highs and lows are
 * read from the metric or imperial fields as isMetric chooses, and the formatted values are
 * computed on every read.
 */
package com.cylara.news.weather.forecast.daily

import android.content.Context
import com.cylara.news.home.R
import com.cylara.news.network.model.DailyForecast
import com.cylara.news.weather.WeatherViewModel
import com.cylara.news.weather.forecast.ForecastFormatter

/** One row of the ten-day forecast (data-binding variable `tenDayForecast`), in metric or imperial units. */
class TenDayForecastViewModel(
    private val context: Context,
    viewModel: WeatherViewModel,
    private val forecast: DailyForecast,
    private val isMetric: Boolean
) {
    val day: String = forecast.day.orEmpty()

    /** The condition icon's address. */
    val iconUrl: String? = viewModel.getDailyLabel(forecast)

    val description: String = forecast.conditionDescription.orEmpty()

    val highText: String get() = temperature(if (isMetric) forecast.highMetric else forecast.highImperial)

    val lowText: String get() = temperature(if (isMetric) forecast.lowMetric else forecast.lowImperial)

    val precipitationChanceText: String
        get() = forecast.precipitationChance?.let { context.getString(R.string.precipitation_chance, it) }.orEmpty()

    private fun temperature(value: String?) = value?.let { ForecastFormatter.formatTemperature(it) } ?: "-"

    /**
     * The context and the WeatherViewModel are left out, so rows built from equal forecasts in the
     * same unit are equal; hashCode uses the same two fields, which keeps it consistent with
     * equality for the adapter's diff.
     */
    override fun equals(other: Any?) = other is TenDayForecastViewModel && other.forecast == forecast && other.isMetric == isMetric

    override fun hashCode() = forecast.hashCode() * 31 + isMetric.hashCode()
}
