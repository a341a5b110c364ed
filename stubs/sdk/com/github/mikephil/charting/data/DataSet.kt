// Stand-in for MPAndroidChart's data sets (not served here): a labelled list of entries and how
// they are to be drawn.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.MPPointF

abstract class DataSet<T : Entry>(values: List<T>, val label: String) {
    /**
     * Entries are copied here, so the caller's list is not shared; the library keeps that list
     * itself.
     */
    val entries: List<T> = ArrayList(values)
    val entryCount get() = entries.size

    /**
     * The default colour here is blue, while the library starts each data set with rgb(140, 234,
     * 255).
     */
    private var mColor = Color.BLUE
    private var mHighLightColor = Color.rgb(255, 187, 115)
    private var mValueTextColor = Color.BLACK
    private var mValueTextSize = 17f
    private var mValueTypeface: Typeface? = null
    private var mValueFormatter: ValueFormatter? = null
    private var mDrawIcons = true
    private var mIconsOffset = MPPointF(0f, 0f)
    private var mAxisDependency = YAxis.AxisDependency.LEFT

    val color get() = mColor
    val highLightColor get() = mHighLightColor
    val valueTextColor get() = mValueTextColor
    val valueTextSize get() = mValueTextSize
    val valueTypeface get() = mValueTypeface
    val valueFormatter get() = mValueFormatter
    val isDrawIconsEnabled get() = mDrawIcons
    val iconsOffset get() = mIconsOffset
    val axisDependency get() = mAxisDependency

    val xMin get() = entries.minOfOrNull { it.x } ?: 0f
    val xMax get() = entries.maxOfOrNull { it.x } ?: 0f
    val yMin get() = entries.minOfOrNull { it.y } ?: 0f
    val yMax get() = entries.maxOfOrNull { it.y } ?: 0f

    fun getEntryForIndex(index: Int): T = entries[index]

    fun getEntriesForXValue(xValue: Float): List<T> = entries.filter { it.x == xValue }

    fun setColor(color: Int) {
        mColor = color
    }

    fun setHighLightColor(color: Int) {
        mHighLightColor = color
    }

    fun setValueTextColor(color: Int) {
        mValueTextColor = color
    }

    /** In density-independent pixels, as the real chart takes it. */
    fun setValueTextSize(size: Float) {
        // The dp value is stored and read back as given; the library converts it to pixels when it
        // is set.
        mValueTextSize = size
    }

    fun setValueTypeface(tf: Typeface?) {
        mValueTypeface = tf
    }

    fun setValueFormatter(f: ValueFormatter?) {
        mValueFormatter = f
    }

    fun setDrawIcons(enabled: Boolean) {
        mDrawIcons = enabled
    }

    fun setIconsOffset(offset: MPPointF) {
        mIconsOffset = offset
    }

    fun setAxisDependency(dependency: YAxis.AxisDependency) {
        mAxisDependency = dependency
    }

    override fun toString() = "${javaClass.simpleName}($label, $entryCount entries)"
}

class LineDataSet(values: List<Entry>, label: String) : DataSet<Entry>(values, label) {
    private var mLineWidth = 2.5f
    private var mDrawCircles = true

    val lineWidth get() = mLineWidth
    val isDrawCirclesEnabled get() = mDrawCircles

    fun setLineWidth(width: Float) {
        mLineWidth = width
    }

    fun setDrawCircles(enabled: Boolean) {
        mDrawCircles = enabled
    }
}

class BarDataSet(values: List<BarEntry>, label: String) : DataSet<BarEntry>(values, label)
