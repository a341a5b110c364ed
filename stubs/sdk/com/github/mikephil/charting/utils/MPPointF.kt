// Stand-in for MPAndroidChart's MPPointF (not served here): a point, or an anchor (0..1 per axis).
package com.github.mikephil.charting.utils

class MPPointF(@JvmField var x: Float, @JvmField var y: Float)
