// Stand-in for MPAndroidChart's Entry and BarEntry (not served here): one value at an x position,
// with an optional icon and attached data.
package com.github.mikephil.charting.data

import android.graphics.drawable.Drawable

open class Entry @JvmOverloads constructor(
    var x: Float,
    var y: Float,
    icon: Drawable? = null,
    var data: Any? = null
) {
    private var mIcon: Drawable? = icon

    fun getIcon() = mIcon

    fun setIcon(icon: Drawable?) {
        mIcon = icon
    }

    override fun toString() = "Entry(x=$x, y=$y)"
}

class BarEntry @JvmOverloads constructor(x: Float, y: Float, icon: Drawable? = null, data: Any? = null) :
    Entry(x, y, icon, data)
