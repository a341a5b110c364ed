/*
 * Turns one Observation into display strings for data binding, putting "-" in place of missing
 * values and appending unit labels read from string resources. updateForecast swaps in a new
 * observation and notifies the forecast property only when it differs, so bound views re-read
 * these getters. Sunrise, sunset, moonrise and moonset go through formatTime, which reformats a
 * 12-hour time with seconds.
 */
package com.cylara.news.weather.forecast.hourly

import android.content.Context
import androidx.databinding.BaseObservable
import com.cylara.news.home.BR
import com.cylara.news.home.R
import com.cylara.news.network.model.Observation
import com.cylara.news.weather.forecast.ForecastFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HourlyForecastViewModel(
    private val context: Context,
    private var hourlyForecast: Observation
) : BaseObservable() {

    /**
     * Both formats use Locale.ENGLISH, so the AM/PM markers parse and print the same whatever the
     * device locale.
     */
    private val timeParser = SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH)
    private val toTimeFormat = SimpleDateFormat("h:mm aa", Locale.ENGLISH)
    private val mphLabel by lazy { context.getString(R.string.mph) }
    val inchesLabel: String by lazy { context.getString(R.string.inches) }

    fun getMphUnit(): String = mphLabel

    fun getPlaceholder() = "-"

    fun getTemperatureText(): String = hourlyForecast.temperature?.toString() ?: "-"
    /**
     * Returns the temperature field, or 0 when it is null.
     */
    fun getFeelsLike(): Int? = hourlyForecast.temperature ?: 0
    /**
     * Null and empty strings both become "-"; otherwise "40" becomes "40%".
     */
    fun getPrecipitationChanceText() = if (hourlyForecast.precipitationChance.isNullOrEmpty()) "-" else hourlyForecast.precipitationChance + "%"
    fun getPrecipitationText() =
        if (hourlyForecast.precipitation.isNullOrEmpty()) "-" else hourlyForecast.precipitation + " " + inchesLabel

    fun getSnowText() = if (hourlyForecast.snow == null) "-" else "${hourlyForecast.snow} $inchesLabel"
    fun getHumidityText(): String = hourlyForecast.humidity?.let { "$it%" } ?: "-"
    fun getWindCompass() = if (hourlyForecast.windCompass.isNullOrEmpty()) "-" else hourlyForecast.windCompass
    fun getWindSpeedText(): String = hourlyForecast.windSpeed?.let { "$it $mphLabel" } ?: "-"
    fun getWindGustText() = if (hourlyForecast.windGust.isNullOrEmpty()) "-" else hourlyForecast.windGust + " " + mphLabel
    fun getWindDegreesText() = hourlyForecast.windDegrees?.toString() ?: "-"
    /**
     * Returns windDegrees, or 0 when it is null.
     */
    fun getWindDegrees(): Int? = hourlyForecast.windDegrees ?: 0
    fun getWindDirection() = if (hourlyForecast.windDirection.isNullOrEmpty()) "-" else hourlyForecast.windDirection
    fun getCondition(): String =
        if (hourlyForecast.condition.isNullOrEmpty()) "-" else hourlyForecast.condition!!

    fun getVisibilityText(): String {
        return hourlyForecast.visibility?.let { "$it mi" } ?: "-"
    }

    fun getDewPointText() = hourlyForecast.dewPoint?.let { ForecastFormatter.format(it) } ?: "-"

    fun getSunriseTime() = if (hourlyForecast.sunrise.isNullOrEmpty()) "-" else formatTime(hourlyForecast.sunrise!!)
    fun getSunsetTime() = if (hourlyForecast.sunset.isNullOrEmpty()) "-" else formatTime(hourlyForecast.sunset!!)
    fun getMoonriseTime() = if (hourlyForecast.moonrise.isNullOrEmpty()) "-" else formatTime(hourlyForecast.moonrise!!)
    fun getMoonsetTime() = if (hourlyForecast.moonset.isNullOrEmpty()) "-" else formatTime(hourlyForecast.moonset!!)

    fun updateForecast(forecast: Observation) {
        // Compared with equals, so an equal observation triggers no notification.
        if (hourlyForecast != forecast) {
            hourlyForecast = forecast
            notifyPropertyChanged(BR.forecast)
        }
    }

    private fun formatTime(time: String): String {
        // For example "06:45:00 PM" parses and is printed as "6:45 PM"; a null parse result gives
        // "-".
        val fromTime: Date = timeParser.parse(time) ?: return "-"
        return toTimeFormat.format(fromTime)
    }
}
