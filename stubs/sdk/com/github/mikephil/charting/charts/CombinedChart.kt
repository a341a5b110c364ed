// Stand-in for MPAndroidChart's CombinedChart (not served here). It keeps its data, axes, renderers,
// highlights and gesture listener like the real chart and scrolls its visible x range when dragged,
// reporting the gesture; it draws a plain placeholder: a panel, the x axis labels (through its
// x axis renderer) and the highlight (through its data renderer), no lines or bars.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class CombinedChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    enum class DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    val animator = ChartAnimator()
    val viewPortHandler = ViewPortHandler()
    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    val description = Description()
    val legend = Legend()
    private val transformer = Transformer(viewPortHandler)

    private var mData: CombinedData? = null
    private var mHighlighted: Array<Highlight> = emptyArray()
    private var mGestureListener: OnChartGestureListener? = null
    private var mRenderer: DataRenderer = CombinedChartRenderer(this, animator, viewPortHandler)
    private var mXAxisRenderer = XAxisRenderer(viewPortHandler, xAxis, transformer)
    /**
     * The draw order is only stored. Nothing here reads it, whereas MPAndroidChart draws its data
     * types in this order.
     */
    private var drawOrder = arrayOf(DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER)
    private var extraTopOffset = 0f
    private var extraBottomOffset = 0f
    private var visibleXRangeMaximum = Float.MAX_VALUE
    /** The x value at the content area's left edge; null while the chart shows its whole range. */
    private var viewLeftX: Float? = null

    /**
     * These flags are only stored and never read. Taps do not highlight, double taps do not zoom,
     * pinching does nothing and no grid background is drawn, unlike MPAndroidChart, where each
     * setting takes effect.
     */
    private var highlightPerTap = true
    private var doubleTapToZoom = true
    private var scaleEnabled = true
    private var pinchZoom = false
    private var drawGridBackground = false

    /** An empty data object while the chart has none, so callers read no null. */
    val data: CombinedData get() = mData ?: CombinedData()
    val lineData: LineData? get() = mData?.lineData
    /** The highlighted values; empty when none is. */
    val highlighted: Array<Highlight> get() = mHighlighted
    val onChartGestureListener: OnChartGestureListener? get() = mGestureListener
    val renderer: DataRenderer get() = mRenderer
    val rendererXAxis: XAxisRenderer get() = mXAxisRenderer

    private val axisRange get() = xAxis.axisMaximum - xAxis.axisMinimum
    val visibleXRange get() = minOf(visibleXRangeMaximum, axisRange)
    val lowestVisibleX get() = viewLeftX ?: xAxis.axisMinimum
    val highestVisibleX get() = lowestVisibleX + visibleXRange

    private val panelPaint = Paint().apply { color = Color.argb(24, 128, 128, 128) }
    private var touchStartX = 0f
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var dragging = false

    fun setHardwareAccelerationEnabled(enabled: Boolean) {
        setLayerType(if (enabled) LAYER_TYPE_HARDWARE else LAYER_TYPE_SOFTWARE, null)
    }

    fun setDrawGridBackground(enabled: Boolean) {
        drawGridBackground = enabled
    }

    fun setHighlightPerTapEnabled(enabled: Boolean) {
        highlightPerTap = enabled
    }

    fun setDoubleTapToZoomEnabled(enabled: Boolean) {
        doubleTapToZoom = enabled
    }

    fun setScaleEnabled(enabled: Boolean) {
        scaleEnabled = enabled
    }

    fun setPinchZoom(enabled: Boolean) {
        pinchZoom = enabled
    }

    fun setOnChartGestureListener(listener: OnChartGestureListener?) {
        mGestureListener = listener
    }

    fun setDrawOrder(order: Array<DrawOrder>) {
        drawOrder = order
    }

    fun setRenderer(renderer: DataRenderer) {
        mRenderer = renderer
    }

    fun setXAxisRenderer(renderer: XAxisRenderer) {
        mXAxisRenderer = renderer
    }

    fun getAxis(axis: YAxis.AxisDependency) = if (axis == YAxis.AxisDependency.LEFT) axisLeft else axisRight

    /**
     * which is ignored and one transformer serves both axes, whereas MPAndroidChart keeps separate
     * transformers for the left and right axes.
     */
    fun getTransformer(which: YAxis.AxisDependency): Transformer = transformer

    fun setExtraTopOffset(offset: Float) {
        extraTopOffset = offset
    }

    fun setExtraBottomOffset(offset: Float) {
        extraBottomOffset = offset
    }

    /** Sets the data; the x axis takes the data's range unless its minimum or maximum was set. */
    fun setData(data: CombinedData?) {
        mData = data
        mHighlighted = emptyArray()
        if (data != null) {
            xAxis.calculate(data.xMin, data.xMax)
            axisLeft.calculate(data.yMin, data.yMax)
            axisRight.calculate(data.yMin, data.yMax)
        }
        invalidate()
    }

    /** Removes the data and the highlights. */
    fun clear() {
        mData = null
        mHighlighted = emptyArray()
        invalidate()
    }

    /** Shows the whole x range again (no zoom, no scroll). */
    fun fitScreen() {
        visibleXRangeMaximum = Float.MAX_VALUE
        viewLeftX = null
        invalidate()
    }

    fun setVisibleXRangeMaximum(maxXRange: Float) {
        visibleXRangeMaximum = maxXRange
        moveViewToX(lowestVisibleX)
    }

    /** Scrolls so that [xValue] is at the content area's left edge, as far as the range allows. */
    fun moveViewToX(xValue: Float) {
        val maxLeft = (xAxis.axisMaximum - visibleXRange).coerceAtLeast(xAxis.axisMinimum)
        viewLeftX = xValue.coerceIn(xAxis.axisMinimum, maxLeft)
        invalidate()
    }

    fun highlightValues(highs: Array<Highlight>?) {
        mHighlighted = highs ?: emptyArray()
        invalidate()
    }

    /**
     * Only single-finger horizontal drags and single taps are handled here. MPAndroidChart also
     * pinch-zooms, zooms on double tap, keeps scrolling after a fling and highlights the tapped
     * value.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = mGestureListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                lastTouchX = event.x
                lastTouchY = event.y
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onChartGestureStart(event, ChartGesture.NONE)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && Math.abs(event.x - touchStartX) > ViewConfiguration.get(context).scaledTouchSlop) dragging = true
                if (dragging) {
                    val dX = event.x - lastTouchX
                    val dY = event.y - lastTouchY
                    val width = viewPortHandler.contentRect.width()
                    if (width > 0f) moveViewToX(lowestVisibleX - dX / width * visibleXRange)
                    lastTouchX = event.x
                    lastTouchY = event.y
                    listener?.onChartTranslate(event, dX, dY)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (!dragging && event.actionMasked == MotionEvent.ACTION_UP) listener?.onChartSingleTapped(event)
                listener?.onChartGestureEnd(event, if (dragging) ChartGesture.DRAG else ChartGesture.NONE)
                dragging = false
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val density = resources.displayMetrics.density
        viewPortHandler.setChartDimens(width.toFloat(), height.toFloat(), extraTopOffset * density, extraBottomOffset * density)
        val data = mData ?: return
        val yRange = data.yMax - minOf(0f, data.yMin)
        transformer.prepareMatrix(lowestVisibleX, visibleXRange, minOf(0f, data.yMin), yRange * (1f + axisLeft.spaceTop / 100f))
        canvas.drawRect(viewPortHandler.contentRect, panelPaint)
        if (mHighlighted.isNotEmpty()) mRenderer.drawHighlighted(canvas, mHighlighted)
        mXAxisRenderer.renderAxisLabels(canvas, density)
    }
}
