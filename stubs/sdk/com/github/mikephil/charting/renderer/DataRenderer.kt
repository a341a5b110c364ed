// Stand-in for MPAndroidChart's data renderers (not served here): the stand-in chart draws no data
// itself; it hands the highlighted values to its renderer, which draws nothing unless a subclass does.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.ViewPortHandler

abstract class DataRenderer(
    @JvmField protected val mAnimator: ChartAnimator,
    @JvmField protected val mViewPortHandler: ViewPortHandler
) {
    open fun drawData(c: Canvas) {}
    open fun drawValues(c: Canvas) {}
    open fun drawExtras(c: Canvas) {}
    open fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {}
}

open class CombinedChartRenderer(
    chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : DataRenderer(animator, viewPortHandler)
