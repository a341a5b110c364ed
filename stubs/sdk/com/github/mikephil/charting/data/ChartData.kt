// Stand-in for MPAndroidChart's chart data (not served here): the data sets a chart shows.
package com.github.mikephil.charting.data

open class ChartData<T : DataSet<out Entry>>(sets: List<T>) {
    /**
     * The list is copied here, so later edits to the caller's list go unseen; the library keeps
     * the caller's list.
     */
    val dataSets: List<T> = ArrayList(sets)

    /**
     * Extremes are recomputed on every read here; the library caches them until notifyDataChanged.
     */
    open val xMin get() = dataSets.minOfOrNull { it.xMin } ?: 0f
    open val xMax get() = dataSets.maxOfOrNull { it.xMax } ?: 0f
    open val yMin get() = dataSets.minOfOrNull { it.yMin } ?: 0f
    open val yMax get() = dataSets.maxOfOrNull { it.yMax } ?: 0f
    val dataSetCount get() = dataSets.size
}

open class BarLineScatterCandleBubbleData<T : DataSet<out Entry>>(sets: List<T>) : ChartData<T>(sets)

class LineData(vararg dataSets: LineDataSet) : BarLineScatterCandleBubbleData<LineDataSet>(dataSets.toList())

class BarData(vararg dataSets: BarDataSet) : BarLineScatterCandleBubbleData<BarDataSet>(dataSets.toList()) {
    private var mBarWidth = 0.85f
    val barWidth get() = mBarWidth

    /** In x-axis units. */
    fun setBarWidth(width: Float) {
        mBarWidth = width
    }
}

/** Line and bar data shown together. */
class CombinedData : BarLineScatterCandleBubbleData<DataSet<out Entry>>(emptyList()) {
    var lineData: LineData? = null
        private set
    var barData: BarData? = null
        private set

    val allData: List<BarLineScatterCandleBubbleData<out DataSet<out Entry>>>
        get() = listOfNotNull(lineData, barData)

    override val xMin get() = allData.minOfOrNull { it.xMin } ?: 0f
    override val xMax get() = allData.maxOfOrNull { it.xMax } ?: 0f
    override val yMin get() = allData.minOfOrNull { it.yMin } ?: 0f
    override val yMax get() = allData.maxOfOrNull { it.yMax } ?: 0f

    fun setData(data: LineData) {
        lineData = data
    }

    fun setData(data: BarData) {
        barData = data
    }
}
