// Stand-in for MPAndroidChart's Transformer (not served here): maps values to pixels of the
// chart's content area for the x range the chart shows and the y range of its data.
package com.github.mikephil.charting.utils

class Transformer(private val viewPortHandler: ViewPortHandler) {
    private var xLeft = 0f
    private var xRange = 1f
    private var yMin = 0f
    private var yRange = 1f

    fun prepareMatrix(xLeft: Float, xRange: Float, yMin: Float, yRange: Float) {
        this.xLeft = xLeft
        this.xRange = if (xRange > 0f) xRange else 1f
        this.yMin = yMin
        this.yRange = if (yRange > 0f) yRange else 1f
    }

    /** Converts x/y pairs (even indices x, odd indices y) in place. */
    fun pointValuesToPixel(pts: FloatArray) {
        val content = viewPortHandler.contentRect
        for (i in pts.indices step 2) {
            pts[i] = content.left + (pts[i] - xLeft) / xRange * content.width()
            if (i + 1 < pts.size) pts[i + 1] = content.bottom - (pts[i + 1] - yMin) / yRange * content.height()
        }
    }
}
