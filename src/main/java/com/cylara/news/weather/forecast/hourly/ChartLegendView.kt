/*
 * A text view whose start compound drawable is a 24 by 12 dp swatch drawn in two halves: the
 * normal colour on the left and the selected colour on the right. Each setter stores its value on
 * the swatch and invalidates it, which redraws the view the drawable is attached to. Until set,
 * both colours are 0, which is fully transparent, and the type is LINE.
 */
package com.cylara.news.weather.forecast.hourly

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cylara.news.core.extensions.dpToPx

/**
 * A legend entry of the hourly chart: its text after a swatch that draws the series as the chart
 * does, a line ([LINE]) or a bar ([BAR]), once in the normal colour and once in the colour of the
 * selected hour.
 */
class ChartLegendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Sizes are converted to pixels once, at construction.
     */
    private val swatch = Swatch(dpToPx(24), dpToPx(12), dpToPx(2).toFloat())

    init {
        compoundDrawablePadding = dpToPx(6)
        // The swatch gets bounds equal to its intrinsic width and height, which draw() splits in
        // two.
        setCompoundDrawablesRelativeWithIntrinsicBounds(swatch, null, null, null)
    }

    /** [LINE] or [BAR]. */
    fun setChartType(chartType: Int) {
        swatch.chartType = chartType
        swatch.invalidateSelf()
    }

    fun setNormalColor(color: Int) {
        swatch.normalColor = color
        swatch.invalidateSelf()
    }

    fun setSelectedColor(color: Int) {
        swatch.selectedColor = color
        swatch.invalidateSelf()
    }

    private class Swatch(private val width: Int, private val height: Int, private val lineWidth: Float) : Drawable() {
        var chartType = LINE
        var normalColor = 0
        var selectedColor = 0
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas) {
            // Example: bounds from 0 to 48 px give half = 24, so the normal colour is drawn over
            // 0..24 and the selected colour over 24..48.
            val half = bounds.width() / 2f
            listOf(normalColor, selectedColor).forEachIndexed { i, color ->
                paint.color = color
                val left = bounds.left + i * half
                if (chartType == BAR) {
                    // A bar fills the full height and the middle 60% of its half; with half 24 and
                    // left 0 it spans x 4.8 to 19.2.
                    canvas.drawRect(left + half * 0.2f, bounds.top.toFloat(), left + half * 0.8f, bounds.bottom.toFloat(), paint)
                } else {
                    val y = bounds.exactCenterY()
                    // A line is a strip lineWidth tall across the whole half, centred vertically;
                    // with lineWidth 6 and centre 18 it spans y 15 to 21.
                    canvas.drawRect(left, y - lineWidth / 2, left + half, y + lineWidth / 2, paint)
                }
            }
        }

        override fun getIntrinsicWidth() = width
        override fun getIntrinsicHeight() = height
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    companion object {
        const val LINE = 0
        const val BAR = 1
    }
}
