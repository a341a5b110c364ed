package com.cylara.news.core.extensions

import android.content.res.Resources
import android.view.View
import kotlin.math.roundToInt

/** This many dp in pixels of the current display. */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

fun Int.dpToPx(): Int = dpToPx

fun Int.toPx(): Int = dpToPx

/**
 * Uses this view's density; at 2.75, 10 dp is 27.5, rounded to 28 px.
 */
fun View.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
