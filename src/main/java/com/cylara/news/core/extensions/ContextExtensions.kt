package com.cylara.news.core.extensions

import android.content.Context
import android.content.res.Configuration

val Context.isNightMode: Boolean
    get() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun Context.isTablet() = resources.configuration.smallestScreenWidthDp >= 600
