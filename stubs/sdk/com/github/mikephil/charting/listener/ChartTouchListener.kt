// Stand-in for MPAndroidChart's ChartTouchListener (not served here): the gesture kinds reported.
package com.github.mikephil.charting.listener

abstract class ChartTouchListener {
    enum class ChartGesture { NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }
}
