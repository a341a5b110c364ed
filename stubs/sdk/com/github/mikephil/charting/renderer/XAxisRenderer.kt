// Stand-in for MPAndroidChart's XAxisRenderer (not served here): draws the x axis labels at the
// positions the axis worked out, each through the axis's value formatter.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

open class XAxisRenderer(
    @JvmField protected val mViewPortHandler: ViewPortHandler,
    @JvmField protected val mXAxis: XAxis,
    @JvmField protected val mTrans: Transformer
) {
    @JvmField protected val mAxisLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Labels above the content area for a top axis, below it otherwise; [density] converts the text size. */
    fun renderAxisLabels(c: Canvas, density: Float) {
        if (!mXAxis.isEnabled || !mXAxis.isDrawLabelsEnabled) return
        mAxisLabelPaint.textSize = mXAxis.textSize * density
        mAxisLabelPaint.color = mXAxis.textColor
        mAxisLabelPaint.typeface = mXAxis.typeface
        mXAxis.computeEntries()
        // Only TOP draws above. BOTH_SIDED and the inside positions draw below here, unlike
        // MPAndroidChart.
        if (mXAxis.position == XAxis.XAxisPosition.TOP) {
            drawLabels(c, mViewPortHandler.contentTop() - 4f * density, MPPointF(0.5f, 1f))
        } else {
            drawLabels(c, mViewPortHandler.contentBottom() + 4f * density, MPPointF(0.5f, 0f))
        }
    }

    protected open fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
        val positions = FloatArray(mXAxis.mEntryCount * 2)
        for (i in positions.indices step 2) positions[i] = mXAxis.mEntries[i / 2]
        mTrans.pointValuesToPixel(positions)
        for (i in positions.indices step 2) {
            val x = positions[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                val label = mXAxis.valueFormatter.getFormattedValue(mXAxis.mEntries[i / 2], mXAxis)
                Utils.drawXAxisValue(c, label, x, pos, mAxisLabelPaint, anchor, mXAxis.labelRotationAngle)
            }
        }
    }
}
