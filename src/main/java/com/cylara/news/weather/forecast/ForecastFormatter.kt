package com.cylara.news.weather.forecast

import kotlin.math.roundToInt

/** Formats the forecast's values for display and for ad targeting. */
object ForecastFormatter {

    /**
     * The degree sign, written as an escape. It is appended with no space, so passing already
     * formatted text doubles it, e.g. "72°°".
     */
    private const val DEGREE = "\u00B0"

    /** A degree value as the forecast shows it: "72" becomes "72°". */
    fun format(value: String): String = "$value$DEGREE"

    /** A temperature rounded to a whole degree: "71.6" becomes "72°"; text that is no number stays as it is. */
    fun formatTemperature(temperature: String): String =
        format(temperature.toDoubleOrNull()?.roundToInt()?.toString() ?: temperature)

    /** Precipitation in inches: "0.12" becomes "0.12 in"; a missing value shows "-". */
    fun formatPrecipitation(precipitation: String?): String =
        if (precipitation.isNullOrEmpty()) "-" else "$precipitation in"

    /** A region code as an ad-targeting value: blanks become hyphens, a missing code an empty value. */
    fun formatRegion(region: String?): String = region.orEmpty().trim().replace(' ', '-')
}
