package com.cylara.news.weather.forecast

import android.content.Context
import androidx.annotation.ArrayRes
import com.cylara.news.home.R
import java.util.Locale

/**
 * Groups a weather condition text ("Partly Cloudy", "Light Rain", ...) into a code: [CLOUDY],
 * [RAIN], [SNOW], [STORM], or [CLEAR] when no group's keywords (res/values/weather_forecast.xml)
 * occur in it. Storms are checked first, so "Thunderstorms and Rain" is a storm.
 */
object WeatherCodes {
    const val CLEAR = 0
    const val CLOUDY = 1
    const val RAIN = 2
    const val SNOW = 3
    const val STORM = 4

    /**
     * Order matters: the first group with a matching keyword wins, so reordering changes which
     * code a text gets.
     */
    private val groups = listOf(
        STORM to R.array.weather_condition_storm,
        SNOW to R.array.weather_condition_snow,
        RAIN to R.array.weather_condition_rain,
        CLOUDY to R.array.weather_condition_cloudy,
    )

    fun getCode(context: Context, condition: String): Int {
        // Keywords are matched as substrings of this lowercased text, so they must be lowercase
        // too. Locale.ROOT keeps casing the same on every device language.
        val text = condition.lowercase(Locale.ROOT)
        return groups.firstOrNull { (_, keywords) -> context.matches(keywords, text) }?.first ?: CLEAR
    }

    private fun Context.matches(@ArrayRes keywords: Int, text: String) =
        resources.getStringArray(keywords).any { text.contains(it) }
}
