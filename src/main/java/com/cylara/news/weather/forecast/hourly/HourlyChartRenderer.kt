package com.cylara.news.weather.forecast.hourly

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.cylara.news.home.R

/**
 * Draws the selected hour as a band over the whole height of the chart's content area, one x unit
 * (one hour) wide, in place of the cross-hair lines of the default renderer.
 */
class HourlyChartRenderer(
    private val chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : CombinedChartRenderer(chart, animator, viewPortHandler) {

    private val bandPaint = Paint().apply { color = chart.context.getColor(R.color.hourly_chart_highlight) }

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
        // Every data set is highlighted at the same hour, so the first highlight gives the band.
        val x = indices.firstOrNull()?.x ?: return
        // Hour x spans x-0.5 to x+0.5, e.g. x=3 gives 2.5 to 3.5. The y values are unused; only
        // the x pixels are read.
        val edges = floatArrayOf(x - 0.5f, 0f, x + 0.5f, 0f)
        // Converts in place to pixels, following the chart's current zoom and scroll.
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(edges)
        // Covers the content area's full height, whatever the data values.
        c.drawRect(edges[0], mViewPortHandler.contentTop(), edges[2], mViewPortHandler.contentBottom(), bandPaint)
    }
}
