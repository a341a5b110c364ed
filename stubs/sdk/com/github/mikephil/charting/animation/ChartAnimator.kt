// Stand-in for MPAndroidChart's ChartAnimator (not served here): the stand-in chart does not animate.
package com.github.mikephil.charting.animation

class ChartAnimator {
    val phaseX = 1f
    val phaseY = 1f
}
