// Stand-in for MPAndroidChart's Utils (not served here): the text helpers the axis renderers use.
package com.github.mikephil.charting.utils

import android.graphics.Canvas
import android.graphics.Paint

object Utils {
    @JvmStatic
    fun calcTextWidth(paint: Paint, text: String): Int = paint.measureText(text).toInt()

    /** Draws [text] so that its box's [anchor] point (0..1 of width and height) is at [x], [y]. */
    @JvmStatic
    fun drawXAxisValue(c: Canvas, text: String, x: Float, y: Float, paint: Paint, anchor: MPPointF, angleDegrees: Float) {
        val metrics = paint.fontMetrics
        val height = metrics.descent - metrics.ascent
        val align = paint.textAlign
        paint.textAlign = Paint.Align.LEFT
        c.save()
        c.rotate(angleDegrees, x, y)
        c.drawText(text, x - paint.measureText(text) * anchor.x, y - height * anchor.y - metrics.ascent, paint)
        c.restore()
        paint.textAlign = align
    }
}
