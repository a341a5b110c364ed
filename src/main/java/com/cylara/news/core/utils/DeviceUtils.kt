package com.cylara.news.core.utils

import java.util.Locale

/**
 * Matches the language only: es-US and es-MX both count.
 */
object DeviceUtils {
    /** Whether the device speaks Spanish (the weather ads then use the Spanish section). */
    fun isSpanish() = Locale.getDefault().language == "es"
}
