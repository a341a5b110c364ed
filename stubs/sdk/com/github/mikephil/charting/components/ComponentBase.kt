// Stand-in for MPAndroidChart's ComponentBase (not served here): what axes, legend and description share.
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.Typeface

abstract class ComponentBase {
    var isEnabled = true
    private var mTextSize = 10f
    private var mTextColor = Color.BLACK
    private var mTypeface: Typeface? = null

    /** In density-independent pixels, as the real chart takes it. */
    val textSize get() = mTextSize
    val textColor get() = mTextColor
    val typeface get() = mTypeface

    fun setTextSize(size: Float) {
        mTextSize = size
    }

    fun setTextColor(color: Int) {
        mTextColor = color
    }

    fun setTypeface(tf: Typeface?) {
        mTypeface = tf
    }
}

class Description : ComponentBase()

class Legend : ComponentBase()
