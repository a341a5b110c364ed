// Stand-in for MPAndroidChart's AxisBase (not served here): an axis's range, label positions and options.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.ceil

abstract class AxisBase : ComponentBase() {
    /** The label positions, worked out by [computeEntries]. */
    @JvmField var mEntries = FloatArray(0)
    @JvmField var mCenteredEntries = FloatArray(0)
    @JvmField var mEntryCount = 0
    @JvmField var mAxisMinimum = 0f
    @JvmField var mAxisMaximum = 0f
    private var customAxisMin = false
    private var customAxisMax = false
    private var granularity = 1f

    var isDrawGridLinesEnabled = true
        private set
    var isDrawAxisLineEnabled = true
        private set
    var isDrawLabelsEnabled = true
        private set
    /**
     * Fixed false here; MPAndroidChart sets it through setCenterAxisLabels.
     */
    val isCenterAxisLabelsEnabled = false
    private var formatter: ValueFormatter? = null

    val axisMinimum get() = mAxisMinimum
    val axisMaximum get() = mAxisMaximum

    val valueFormatter: ValueFormatter
        get() = formatter ?: object : ValueFormatter() {}

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        isDrawAxisLineEnabled = enabled
    }

    fun setDrawLabels(enabled: Boolean) {
        isDrawLabelsEnabled = enabled
    }

    fun setGranularity(granularity: Float) {
        this.granularity = granularity
    }

    fun setAxisMinimum(min: Float) {
        customAxisMin = true
        mAxisMinimum = min
    }

    fun setAxisMaximum(max: Float) {
        customAxisMax = true
        mAxisMaximum = max
    }

    fun setValueFormatter(formatter: ValueFormatter?) {
        this.formatter = formatter
    }

    /** Takes the data's range unless a minimum or maximum was set. */
    fun calculate(dataMin: Float, dataMax: Float) {
        if (!customAxisMin) mAxisMinimum = dataMin
        if (!customAxisMax) mAxisMaximum = dataMax
    }

    /** One label per granularity step from the axis minimum up to the maximum. */
    fun computeEntries() {
        // Ignores MPAndroidChart's label count. A range of 0..100 with step 1 gives 101 labels.
        val step = if (granularity > 0f) granularity else 1f
        val first = ceil(mAxisMinimum / step) * step
        val count = if (mAxisMaximum < first) 0 else ((mAxisMaximum - first) / step).toInt() + 1
        mEntries = FloatArray(count) { first + it * step }
        mCenteredEntries = mEntries.copyOf()
        mEntryCount = count
    }
}
