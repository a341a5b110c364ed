/*
 * Tells whether the context's current configuration is in landscape orientation.
 */
package com.cylara.news.extension

import android.content.Context
import android.content.res.Configuration

fun Context.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
