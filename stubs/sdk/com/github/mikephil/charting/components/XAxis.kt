// Stand-in for MPAndroidChart's XAxis (not served here).
package com.github.mikephil.charting.components

/**
 * Unlike the library, label rotation and edge-clipping avoidance stay fixed.
 */
class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private var mPosition = XAxisPosition.TOP
    val position get() = mPosition
    val labelRotationAngle = 0f
    val isAvoidFirstLastClippingEnabled = false

    fun setPosition(pos: XAxisPosition) {
        mPosition = pos
    }
}
