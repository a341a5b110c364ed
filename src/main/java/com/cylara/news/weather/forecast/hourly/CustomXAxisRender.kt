/*
 * Draws the hourly chart's x-axis labels by replacing the drawLabels step of MPAndroidChart's
 * XAxisRenderer. drawLabels turns axis entry values into pixel positions and skips any outside the
 * viewport. When clipping avoidance is on, it nudges the first and last labels inward. It then
 * hands each label to drawLabel, which picks a paint through getLabelPaint so the first label gets
 * another colour while the chart has a highlight.
 */
package com.cylara.news.weather.forecast.hourly

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.cylara.news.home.R

class CustomXAxisRender(
    private val chart: CombinedChart,
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    /**
     * Copied from the axis label paint on first use, so it takes that paint's text settings at
     * that moment and changes only the colour.
     */
    private val highlightedPaint: Paint by lazy { Paint(mAxisLabelPaint).apply { color = chart.context.getColor(R.color.greyscale010) } }

    override fun drawLabels(
        c: Canvas,
        y: Float,
        anchor: MPPointF
    ) {
        var x: Float
        val rotation = mXAxis.labelRotationAngle
        val centeringEnabled = mXAxis.isCenterAxisLabelsEnabled

        // Holds x,y pairs for pointValuesToPixel: entry values go in even slots and odd slots stay
        // 0, so 5 entries give an array of 10 with values at 0, 2, 4, 6 and 8.
        val positions = FloatArray(mXAxis.mEntryCount * 2)

        // Gather the correct labels to use due to the axis being set up for label centering.
        for (i in positions.indices step 2) {
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2]
            } else {
                positions[i] = mXAxis.mEntries[i / 2]
            }
        }

        // Position the labels as appropriate in the chart viewPort.
        mTrans.pointValuesToPixel(positions)
        for (i in positions.indices step 2) {
            x = positions[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                // The label text always comes from mEntries, even when the position came from
                // mCenteredEntries.
                var label = mXAxis.valueFormatter
                    .getFormattedValue(mXAxis.mEntries[i / 2], mXAxis)
                if (mXAxis.isAvoidFirstLastClippingEnabled) {
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        val width: Float = Utils.calcTextWidth(mAxisLabelPaint, label).toFloat()
                        // The last label moves left by half its width only when it is wider than
                        // twice the right offset and would also run past the chart's width.
                        if (width > mViewPortHandler.offsetRight() * 2f && x + width > mViewPortHandler.chartWidth) {
                            x -= width / 2f
                        }
                    } else if (i == 0) { //avoid clipping first label
                        x += Utils.calcTextWidth(mAxisLabelPaint, label).toFloat() / 2
                    }
                }

                drawLabel(c, label, x, y, anchor, i, rotation)
            }
        }
    }

    private fun drawLabel(
        canvas: Canvas,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF,
        pairIndex: Int,
        startDegrees: Float
    ) {
        Utils.drawXAxisValue(
            canvas,
            formattedLabel,
            x,
            y,
            getLabelPaint(pairIndex / 2),
            anchor,
            startDegrees
        )
    }

    /**
     * position is the entry index, because drawLabel halves the pair index; entry 0 gets
     * highlightedPaint while chart.highlighted has any element.
     */
    private fun getLabelPaint(position:Int):Paint{
        return when(position){
            0 -> if(chart.highlighted.any()) highlightedPaint else mAxisLabelPaint
            else -> mAxisLabelPaint
        }
    }
}
