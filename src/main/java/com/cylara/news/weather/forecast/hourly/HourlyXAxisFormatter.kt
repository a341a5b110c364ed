package com.cylara.news.weather.forecast.hourly

import android.content.Context
import com.github.mikephil.charting.formatter.ValueFormatter
import com.cylara.news.home.R
import com.cylara.news.network.model.Observation
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Labels the hourly chart's x axis: position 0 (the current observation) is "Now", position i the
 * hour of [forecast] i ("07:00:00 PM" gives "7 PM"); positions past the list (the scroll padding)
 * get no label.
 */
class HourlyXAxisFormatter(context: Context, private val forecast: List<Observation>) : ValueFormatter() {

    private val nowLabel = context.getString(R.string.now)
    /**
     * Locale.ENGLISH so "AM" and "PM" parse and print the same in every device language.
     */
    private val timeParser = SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH)
    private val hourFormat = SimpleDateFormat("h aa", Locale.ENGLISH)

    override fun getFormattedValue(value: Float): String {
        // Truncates, so 2.7 is labelled as hour 2.
        val index = value.toInt()
        if (index == 0) return nowLabel
        val time = forecast.getOrNull(index)?.time ?: return ""
        return try {
            // A time that does not parse is shown as it came.
            timeParser.parse(time)?.let { hourFormat.format(it) } ?: time
        } catch (e: ParseException) {
            time
        }
    }
}
