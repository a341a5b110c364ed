// Stand-in for MPAndroidChart's YAxis (not served here).
package com.github.mikephil.charting.components

class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }

    /** Room above the highest value, in percent of the axis range. */
    private var mSpaceTop = 10f
    val spaceTop get() = mSpaceTop

    fun setSpaceTop(percent: Float) {
        mSpaceTop = percent
    }
}
