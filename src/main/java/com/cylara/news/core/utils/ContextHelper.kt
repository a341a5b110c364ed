package com.cylara.news.core.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object ContextHelper {
    /** A context whose resources follow the current default locale. */
    fun wrapContext(context: Context): Context {
        // Copied so the passed context keeps its own configuration; only the returned one gets the
        // locale.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.getDefault())
        return context.createConfigurationContext(configuration)
    }
}
