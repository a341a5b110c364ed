// Stand-in for MPAndroidChart's ViewPortHandler (not served here): the chart's size and content area.
package com.github.mikephil.charting.utils

import android.graphics.RectF

class ViewPortHandler {
    val contentRect = RectF()
    var chartWidth = 0f
        private set
    var chartHeight = 0f
        private set

    fun setChartDimens(width: Float, height: Float, offsetTop: Float, offsetBottom: Float) {
        chartWidth = width
        chartHeight = height
        // Left and right offsets are always zero here; the library sets all four through
        // restrainViewPort.
        contentRect.set(0f, offsetTop, width, (height - offsetBottom).coerceAtLeast(offsetTop))
    }

    fun contentLeft() = contentRect.left
    fun contentRight() = contentRect.right
    fun contentTop() = contentRect.top
    fun contentBottom() = contentRect.bottom
    fun offsetRight() = chartWidth - contentRect.right

    fun isInBoundsX(x: Float) = x >= contentRect.left - 1f && x <= contentRect.right + 1f
}
