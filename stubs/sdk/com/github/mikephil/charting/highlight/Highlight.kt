// Stand-in for MPAndroidChart's Highlight (not served here): a selected value of a chart.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int) {
    override fun toString() = "Highlight(x=$x, y=$y, dataSetIndex=$dataSetIndex)"
}
