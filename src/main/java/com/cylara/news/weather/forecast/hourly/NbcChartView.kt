/*
 * Shows an hourly forecast in a CombinedChart with four modes: temperature with precipitation,
 * temperature with feels-like, temperature with humidity, and wind. bindForecast stores the
 * observations and calls updateChart, which resets the chart, sets legends, axes and renderers,
 * and builds data through buildChartData and the create* builders. In every dataset, an entry's x
 * value is its index in hourlyForecast. Dragging is handled by ChartGestureHandler, which snaps
 * the left-most visible x to an hour and calls updateHighlight. updateHighlight highlights that
 * hour, reports the swipe direction and refreshes the info bar. In the temperature-precipitation
 * mode, weather icons are downloaded on an IO coroutine, cached by URL and attached to the
 * temperature entries.
 */
package com.cylara.news.weather.forecast.hourly

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.utils.MPPointF
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.adobe.SwipeDirection
import com.cylara.news.analytics.adobe.Template
import com.cylara.news.analytics.adobe.WeatherClickType
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.extensions.dpToPx
import com.cylara.news.home.R
import com.cylara.news.home.databinding.NbcChartBinding
import com.cylara.news.network.model.Observation
import com.cylara.news.weather.WeatherViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint(FrameLayout::class)
class NbcChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Hilt_NbcChartView(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated and attached to this view, so every bound child exists once
     * construction finishes.
     */
    private val binding = NbcChartBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stored by reference, not copied. Index i of this list supplies the entry at x = i, the
     * x-axis labels and the info bar for that hour.
     */
    private var hourlyForecast: ArrayList<Observation> = ArrayList()
    /**
     * The last mode shown. getCurrentGraphType overwrites it whenever a graph type has been saved
     * in preferences.
     */
    private var graphType: GraphType = GraphType.TEMP_PRECIP
    /**
     * Downloaded icons are scaled to an 18 dp square.
     */
    private val iconSize: Int = dpToPx(18)
    /**
     * Bar width in x-axis units. Entries are one unit apart, so each bar fills 0.45 of its hour
     * slot.
     */
    private val barWidth = 0.45f
    private val lineWidth = 2f
    /**
     * The x axis extends this many units past the last entry, and the visible range is this plus
     * 0.5. The gesture handler subtracts it again to find the last hour it can snap to.
     */
    private val visibleOffset = 4
    /**
     * Keyed by image URL and filled from the IO coroutine. Failed downloads are never stored, so
     * they are retried on the next load.
     */
    private val imageCache = HashMap<String, Drawable?>()

    /**
     * Read once, at construction. A later change to the unit preference does not affect this
     * instance.
     */
    private var useMetric = false

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * The running icon-loading coroutine. It is cancelled before a new load starts and when the
     * view is detached.
     */
    private var loadJob: Job? = null
    private var hourlyItemListener: HourlyItemSelectedListener? = null
    private var graphTypeListener: GraphTypeSelectorListener? = null

    /**
     * Set by bindForecast and read by loadWeatherIcons to turn each observation into an icon URL.
     */
    private lateinit var viewModel: WeatherViewModel

    /**
     * Turns off grid lines, axis lines, y labels, tap highlighting, zooming and scaling.
     * Horizontal dragging is left as the only gesture, and it drives the highlight.
     */
    init {
        useMetric = preferenceStorage.isMetricUnits()
        binding.chart.apply {
            setHardwareAccelerationEnabled(false)
            setDrawGridBackground(false)
            axisLeft.run {
                setDrawGridLines(false)
                setDrawAxisLine(false)
                setDrawLabels(false)
            }
            axisRight.run {
                setDrawGridLines(false)
                setDrawAxisLine(false)
                setDrawLabels(false)
            }
            xAxis.run {
                setDrawGridLines(false)
                setDrawAxisLine(false)
            }
            setHighlightPerTapEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setScaleEnabled(false)
            setPinchZoom(false)
            description.isEnabled = false
            legend.isEnabled = false
        }

        // Reports the current mode to the listener, using the saved preference when one exists.
        // The view does not switch modes here.
        binding.graphTypeButton.setOnClickListener {
            graphTypeListener?.onGraphTypeSelected(getCurrentGraphType())
        }

        binding.moreConditionsButton.setOnClickListener {
            binding.moreConditionViews.run {
                // The label and the analytics value below are both chosen from the new visibility.
                // After expanding, the button shows see_less and MORE_CONDITIONS is tracked. After
                // collapsing, it shows more_conditions and SEE_LESS is tracked.
                visibility = if (visibility == View.VISIBLE) {     View.GONE    } else {     View.VISIBLE    }

                val moreConditionsText: String = context.getString(
                    if (visibility == View.VISIBLE) {
                    R.string.see_less
                } else {
                    R.string.more_conditions
                }
                )
                binding.moreConditionsButton.text = moreConditionsText
                val clickTrackingValue = if (visibility == View.VISIBLE) {
                    WeatherClickType.MORE_CONDITIONS
                } else {
                    WeatherClickType.SEE_LESS
                }
                analyticsManager.trackEvent(ActionModule.WEATHER_CLICK, clickTrackingValue.toString())
            }
        }
    }

    /**
     * valueOf matches constant names such as TEMP_PRECIP, not the toString codes such as T_P. Any
     * other non-empty saved string throws IllegalArgumentException. A saved value also overrides
     * whatever setGraphType just stored.
     */
    private fun getCurrentGraphType(): GraphType {
        val graphTypeStr = preferenceStorage.savedGraphType()
        if (!graphTypeStr.isNullOrEmpty()) {
            graphType = GraphType.valueOf(graphTypeStr)
        }
        return graphType
    }

    /**
     * Blocking network call, so it is only invoked from the IO coroutine in loadWeatherIcons. A
     * cache hit returns the stored drawable. A miss downloads the image, decodes it, scales it to
     * iconSize without filtering and caches it. Any exception is logged and yields null without
     * caching, including a stream that does not decode to a bitmap.
     */
    private fun loadImage(imageUrl: String): Drawable? {
        try {
            if (imageCache.containsKey(imageUrl)) {
                Timber.d("Fetching image from cache")
                return imageCache[imageUrl]
            } else {
                Timber.d("Fetching image from Network")
                val requestUrl = URL(imageUrl)
                with(requestUrl.openConnection() as HttpURLConnection) {
                    connect()
                    // use closes the stream before the connection is disconnected.
                    val bitmap = this.inputStream.use { BitmapFactory.decodeStream(it) }
                    disconnect()
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        iconSize,
                        iconSize,
                        false
                    )
                    val bitmapDrawable = BitmapDrawable(resources, scaledBitmap)
                    imageCache[imageUrl] = bitmapDrawable
                    return bitmapDrawable
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error downloading drawable from %s", imageUrl)
            return null
        }
    }

    /**
     * Builds one Entry per hour, with x as the list index and y as the parsed feels-like value in
     * the current unit. A null or unparsable value becomes 0, so "-3.5" gives -3.5 and "n/a" gives
     * 0. Circles and icons are off, so only the line and its value labels are drawn.
     */
    fun createFeelsLikeDataSet(forecast: List<Observation>): LineDataSet {

        val values = ArrayList<Entry>(forecast.size)
        forecast.forEachIndexed { i, obs ->
            val value = (if (useMetric) obs.feelsLikeMetric else obs.feelsLikeImperial)?.toFloatOrNull() ?: 0f
            values.add(Entry(i.toFloat(), value))
        }

        return LineDataSet(values, "FeelsLike+").apply {
            setLineWidth(this@NbcChartView.lineWidth)
            setColor(context.getColor(R.color.feels_like_unselected))
            setValueTextColor(context.getColor(R.color.blue50))
            setValueTypeface(ResourcesCompat.getFont(context, R.font.arthouse_owned_regular_bold))
            setValueTextSize(12f)
            setValueFormatter(FeelsLikeValueFormatter())
            setDrawIcons(false)
            setDrawCircles(false)
            setAxisDependency(YAxis.AxisDependency.LEFT)
        }
    }

    /**
     * Same index-to-x mapping as the other builders, with humidity drawn as bars. Missing or
     * unparsable humidity becomes a zero-height bar.
     */
    fun createHumidityData(forecast: List<Observation>): BarData {
        val values = ArrayList<BarEntry>(forecast.size)
        forecast.forEachIndexed { i, obs ->
            val value = obs.humidity?.toFloatOrNull() ?: 0f
            values.add(BarEntry(i.toFloat(), value))
        }

        val dataSet = BarDataSet(values, "Humidity+").apply {
            setColor(context.getColor(R.color.rh_unselected))
            setHighLightColor(context.getColor(R.color.rh_selected))
            setValueTextColor(context.getColor(R.color.labelColorPrimary))
            setValueTextSize(12f)
            setValueTypeface(ResourcesCompat.getFont(context, R.font.arthouse_owned_medium))
            setValueFormatter(HumidityValueFormatter())
            setAxisDependency(YAxis.AxisDependency.LEFT)
        }

        return BarData(dataSet).apply {
            setBarWidth(this@NbcChartView.barWidth)
        }
    }

    /**
     * Cancellation only stops the Main-thread invalidate launches. The download loop has no
     * suspension points, so a loop that is running finishes its current iteration.
     */
    override fun onDetachedFromWindow() {
        loadJob?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Precipitation chance becomes bars. A missing or unparsable value gives a zero bar, which
     * keeps entry indices aligned with the list.
     */
    fun createPrecipData(forecast: List<Observation>): BarData {

        val values = ArrayList<BarEntry>(forecast.size)
        forecast.forEachIndexed { i, obs ->
            val value = obs.precipitationChance?.toFloatOrNull() ?: 0f
            values.add(BarEntry(i.toFloat(), value))
        }

        val dataSet = BarDataSet(values, "Percip+").apply {
            setColor(context.getColor(R.color.precipitation_unselected))
            setHighLightColor(context.getColor(R.color.precipitation_selected))
            setValueTextColor(context.getColor(R.color.labelColorFour))
            setValueTextSize(14f)
            setValueTypeface(ResourcesCompat.getFont(context, R.font.arthouse_owned_medium))
            setValueFormatter(PrecipValueFormatter())
            setAxisDependency(YAxis.AxisDependency.LEFT)
        }

        return BarData(dataSet).apply {
            setBarWidth(this@NbcChartView.barWidth)
        }
    }

    /**
     * Icons are enabled only in TEMP_PRECIP mode, and the entries start without icons;
     * loadWeatherIcons fills them in later. updateChart finds this set by its "Temp" label to
     * start the icon load, so changing the label stops icons from loading.
     */
    fun createTempDataSet(type: GraphType, forecast: List<Observation>): LineDataSet {
        val values = ArrayList<Entry>(forecast.size)
        forecast.forEachIndexed { i, obs ->
            val value = (if (useMetric) obs.temperatureMetric else obs.temperatureImperial)?.toFloatOrNull() ?: 0f
            values.add(Entry(i.toFloat(), value))
        }

        return LineDataSet(values, "Temp").apply {
            setLineWidth(this@NbcChartView.lineWidth)
            setColor(context.getColor(R.color.temp_unselected))
            setValueTextColor(context.getColor(R.color.labelColorFour))
            setValueTypeface(ResourcesCompat.getFont(context, R.font.arthouse_owned_regular_bold))
            setValueTextSize(12f)
            setValueFormatter(TempValueFormatter())
            setDrawIcons(type == GraphType.TEMP_PRECIP)
            setDrawCircles(false)
            setAxisDependency(YAxis.AxisDependency.LEFT)
            // Draws each icon 35 units above its point.
            setIconsOffset(MPPointF(0f, -35f))
        }
    }

    /**
     * Each BarEntry also carries its whole Observation as entry data, with no icon.
     */
    fun createWindData(forecast: List<Observation>): BarData {
        val values = ArrayList<BarEntry>(forecast.size)
        forecast.forEachIndexed { i, obs ->
            val value = obs.windSpeed?.toFloatOrNull() ?: 0f
            // The fourth argument attaches the observation, so code reading the entry can reach
            // fields beyond wind speed.
            values.add(BarEntry(i.toFloat(), value, null, obs))
        }

        val dataSet = BarDataSet(values, "Wind+").apply {
            setColor(context.getColor(R.color.wind_unselected))
            setHighLightColor(context.getColor(R.color.wind_selected))
            setValueTextColor(context.getColor(R.color.labelColorFour))
            setValueTextSize(12f)
            setValueTypeface(ResourcesCompat.getFont(context, R.font.arthouse_owned_medium))
            setValueFormatter(WindValueFormatter())
            setAxisDependency(YAxis.AxisDependency.LEFT)
        }

        return BarData(dataSet).apply {
            setBarWidth(this@NbcChartView.barWidth)
        }
    }

    /**
     * CombinedData holds at most one LineData and one BarData, and each setData call fills its own
     * slot. WIND mode has no line data, so lineData is null and no icons load.
     */
    fun buildChartData(type: GraphType): CombinedData {
        val chartData = CombinedData()
        when (type) {
            GraphType.TEMP_PRECIP -> {
                chartData.setData(LineData(createTempDataSet(type, hourlyForecast)))
                chartData.setData(createPrecipData(hourlyForecast))
            }

            GraphType.TEMP_FEELS_LIKE -> {
                val feelsLikeDataSet = createFeelsLikeDataSet(hourlyForecast)
                val tempDataSet = createTempDataSet(type, hourlyForecast)
                // Both lines share one LineData. The temperature set is added second, so it is
                // drawn after the feels-like line.
                chartData.setData(LineData(feelsLikeDataSet, tempDataSet))
            }

            GraphType.TEMP_HUMIDITY -> {
                chartData.setData(LineData(createTempDataSet(type, hourlyForecast)))
                chartData.setData(createHumidityData(hourlyForecast))
            }

            GraphType.WIND -> {
                chartData.setData(createWindData(hourlyForecast))
            }
        }

        return chartData
    }

    /**
     * The redraw reads hourlyForecast[0] and the bound HourlyForecastViewModel, so bindForecast
     * must have run first.
     */
    fun setGraphType(graphType: GraphType) {
        this.graphType = graphType
        updateChart(getCurrentGraphType())
    }

    fun setGraphTypeSelectorListener(listener: GraphTypeSelectorListener) {
        graphTypeListener = listener
    }

    fun setHourlyItemSelectedListener(listener: HourlyItemSelectedListener) {
        hourlyItemListener = listener
    }

    /**
     * The list must not be empty: element 0 seeds the info bar, and updateChart then highlights x
     * = 0.
     */
    fun bindForecast(viewModel: WeatherViewModel, hourlyForecast: ArrayList<Observation>) {
        this.viewModel = viewModel
        this.hourlyForecast = hourlyForecast
        binding.hourlyViewModel = HourlyForecastViewModel(context, hourlyForecast[0])
        updateChart(getCurrentGraphType())
    }

    /**
     * For each hour index and each line dataset, asks the view model for an icon URL and skips
     * hours where it returns null. The icon is loaded through the cache, placed on the entry with
     * the same index, and the chart is invalidated on the main thread. Entry indices match because
     * the datasets were built from this same list.
     */
    fun loadWeatherIcons(forecast: List<Observation>) {
        loadJob?.cancel()
        // The scope is created here and not tied to the view's lifecycle. loadJob is the only
        // handle used to stop it.
        loadJob = CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            forecast.forEachIndexed { index, observation ->
                binding.chart.lineData?.dataSets?.forEach { set ->
                    viewModel.getObservationLabel(observation)?.also { imageUrl ->
                        val image = loadImage(imageUrl)
                        set.getEntryForIndex(index).setIcon(image)

                        // Invalidation must run on the main thread, so it is posted once per icon
                        // that is set.
                        launch(Dispatchers.Main) {
                            binding.chart.invalidate()
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters. clear() drops the old data and highlights, and fitScreen resets any scroll.
     * Bars are drawn under lines. Data must be set before the x axis can read data.xMax. Icons
     * load only once the new line data exists.
     */
    fun updateChart(graphType: GraphType) {
        this.graphType = graphType
        updateLegends(graphType)
        binding.chart.apply {
            clear()
            fitScreen()

            setDrawOrder(arrayOf(
                CombinedChart.DrawOrder.BAR,
                CombinedChart.DrawOrder.LINE
            ))

            setRenderer(HourlyChartRenderer(this, animator, viewPortHandler))

            val left = getAxis(YAxis.AxisDependency.LEFT)
            val right = getAxis(YAxis.AxisDependency.RIGHT)
            // TEMP_PRECIP, the mode that draws icons above the temperature line, gets 30% headroom
            // instead of 20%.
            if (graphType == GraphType.TEMP_PRECIP) {
                left.setSpaceTop(30f)
                right.setSpaceTop(30f)
            } else {
                left.setSpaceTop(20f)
                right.setSpaceTop(20f)
            }

            val data = buildChartData(graphType)
            setData(data)
            setExtraTopOffset(24f)
            setExtraBottomOffset(60f)
            xAxis.run {
                setPosition(XAxis.XAxisPosition.TOP)
                setGranularity(1f)
                setAxisMinimum(-0.5f)
                // With 24 hours, xMax is 23, so the axis runs from -0.5 to 27. The half unit
                // before 0 keeps the first bar whole, and the extra 4 units let the last hours
                // scroll to the left edge.
                setAxisMaximum(data.xMax + visibleOffset)
                setValueFormatter(HourlyXAxisFormatter(context, hourlyForecast))
                setTextSize(12f)
                setTextColor(context.getColor(R.color.labelColorFour))
                setTypeface(ResourcesCompat.getFont(context, R.font.arthouse_owned_regular_bold))
            }

            setXAxisRenderer(CustomXAxisRender(this, viewPortHandler, xAxis,
                getTransformer(YAxis.AxisDependency.LEFT)))
            // About 4.5 hour slots are visible at once. With a maximum of 27, the lowest visible x
            // can reach 22.5.
            setVisibleXRangeMaximum(visibleOffset + 0.5f)
            invalidate()

            // Only TEMP_PRECIP has an icon-enabled "Temp" set, so this starts at most one load per
            // update.
            lineData?.dataSets?.forEach { lineDataSet ->
                if (lineDataSet.isDrawIconsEnabled && lineDataSet.label == "Temp") {
                    loadWeatherIcons(hourlyForecast)
                }
            }

            // A new handler starts with lastHighlightX at -1, so the first drag always produces a
            // highlight.
            setOnChartGestureListener(ChartGestureHandler())
            // Because clear() removed the earlier highlights, this initial highlight records no
            // swipe.
            updateHighlight(0f)
        }
    }

    /**
     * NaN clears every highlight and leaves the info bar as it is. Otherwise x must be an hour
     * index that has entries. The method highlights every entry at x in the line and bar data,
     * where dsIdx is the set's position within its own data. If a highlight already existed, a
     * swipe is tracked: SWIPE_RIGHT when the old x was larger, otherwise SWIPE_LEFT. Finally the
     * info bar switches to hourlyForecast[x].
     */
    private fun updateHighlight(x: Float) {
        if (x.isNaN()) {
            binding.chart.highlightValues(arrayOf())
        } else {
            val highlights = ArrayList<Highlight>()
            val data = binding.chart.data
            data.allData.forEach { chartData ->
                chartData.dataSets.forEachIndexed { dsIdx, dataSet ->
                    dataSet.getEntriesForXValue(x)
                        .forEach { e -> highlights.add(Highlight(e.x, e.y, dsIdx)) }
                }
            }

            val highlighted = binding.chart.highlighted
            if (!highlighted.isNullOrEmpty()) {
                val swipeDir = if (highlighted[0].x > highlights[0].x) {
                    SwipeDirection.SWIPE_RIGHT
                } else {
                    SwipeDirection.SWIPE_LEFT
                }
                analyticsManager.trackSwipe(ActionModule.HOURLY_FORECAST_SWIPE, swipeDir, Template.WEATHER_LANDING, "weather")
            }
            binding.chart.highlightValues(highlights.toTypedArray())

            //update the forecast info bar
            val obs = hourlyForecast[x.toInt()]
            (binding.hourlyViewModel as HourlyForecastViewModel).updateForecast(obs)
        }
    }

    interface HourlyItemSelectedListener

    /**
     * Only horizontal translation is handled. All other gestures are ignored.
     */
    inner class ChartGestureHandler : OnChartGestureListener {

        /**
         * The first computed value always differs from -1. Because NaN never equals NaN,
         * onChartTranslate adds a separate check so repeated NaN results do not clear the
         * highlight again.
         */
        private var lastHighlightX = -1f

        // Maps the left-most visible x to the entry to highlight: a negative offset of at least 0.15
        // snaps to the first entry, a fraction between 0.15 and 0.85 snaps to the next entry and
        // anything else gives NaN, which clears the highlight.
        fun snapToVisibleStep(x: Float) = x.toInt().toFloat().run {
            // toInt truncates toward zero, so diff is negative only for x between -1 and 0.
            // Examples: 2.4 gives 3, 2.9 gives NaN, 2.1 gives NaN, -0.3 gives 0 and -0.1 gives
            // NaN.
            val diff = x - this
            when {
                diff <= -.15f -> 0f
                diff >= 0.15f && diff <= .85f -> 1f + this
                else -> Float.NaN
            }
        }

        override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        }

        override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        }

        override fun onChartLongPressed(me: MotionEvent) {}
        override fun onChartDoubleTapped(me: MotionEvent) {}
        override fun onChartSingleTapped(me: MotionEvent) {}

        override fun onChartFling(
            me1: MotionEvent,
            me2: MotionEvent,
            velocityX: Float,
            velocityY: Float,
        ) {
        }

        override fun onChartTranslate(me: MotionEvent, xValue: Float, yValue: Float) {
            // axisMaximum minus visibleOffset is data.xMax, the last hour.
            val maxX = binding.chart.xAxis.axisMaximum - visibleOffset
            // Clamping to maxX - 0.5 makes the end of the scroll snap to the last hour. With 24
            // hours, 22.5 has diff 0.5 and snaps to 23.
            val resetX = snapToVisibleStep(min(binding.chart.lowestVisibleX, maxX - 0.5f))
            val newX = min(resetX, maxX)
            // Updates only when the snapped x changes, so a drag within one hour causes no new
            // highlights or swipe events.
            if (newX != lastHighlightX && !(newX.isNaN() && lastHighlightX.isNaN())) {
                lastHighlightX = newX
                updateHighlight(newX)
            }

        }

        override fun onChartScale(me: MotionEvent, xValue: Float, yValue: Float) {}
    }

    /**
     * The second legend uses the same unselected and selected colours as its matching dataset. In
     * WIND mode only the temperature legend's text is cleared, so its chart type and colours stay
     * as the previous mode set them.
     */
    fun updateLegends(type: GraphType) {

        when (type) {
            GraphType.TEMP_PRECIP -> {
                with(binding.tempLegend) {
                    text = context.getString(R.string.temp)
                    setChartType(ChartLegendView.LINE)
                    setNormalColor(resources.getColor(R.color.temp_unselected, null))
                    setSelectedColor(resources.getColor(R.color.temp_selected, null))
                }

                with(binding.secondLegend) {
                    text = context.getString(R.string.precip)
                    setChartType(ChartLegendView.BAR)
                    setNormalColor(resources.getColor(R.color.precipitation_unselected, null))
                    setSelectedColor(resources.getColor(R.color.precipitation_selected, null))
                }
            }

            GraphType.TEMP_FEELS_LIKE -> {
                with(binding.tempLegend) {
                    text = context.getString(R.string.temp)
                    setChartType(ChartLegendView.LINE)
                    setNormalColor(resources.getColor(R.color.temp_unselected, null))
                    setSelectedColor(resources.getColor(R.color.temp_selected, null))
                }

                with(binding.secondLegend) {
                    text = context.getString(R.string.feels_like)
                    setChartType(ChartLegendView.LINE)
                    setNormalColor(resources.getColor(R.color.feels_like_unselected, null))
                    setSelectedColor(resources.getColor(R.color.feels_like_selected, null))
                }
            }
            GraphType.TEMP_HUMIDITY -> {
                with(binding.tempLegend) {
                    text = context.getString(R.string.temp)
                    setChartType(ChartLegendView.LINE)
                    setNormalColor(resources.getColor(R.color.temp_unselected, null))
                    setSelectedColor(resources.getColor(R.color.temp_selected, null))
                }

                with(binding.secondLegend) {
                    text = context.getString(R.string.rh)
                    setChartType(ChartLegendView.BAR)
                    setNormalColor(resources.getColor(R.color.rh_unselected, null))
                    setSelectedColor(resources.getColor(R.color.rh_selected, null))
                }
            }
            GraphType.WIND -> {
                with(binding.tempLegend) {
                    text = ""
                }

                with(binding.secondLegend) {
                    text = context.getString(R.string.wind_speed)
                    setChartType(ChartLegendView.BAR)
                    setNormalColor(resources.getColor(R.color.wind_unselected, null))
                    setSelectedColor(resources.getColor(R.color.wind_selected, null))
                }
            }
        }
    }

    /**
     * toString returns the short code, so interpolation yields T_P and so on. valueOf in
     * getCurrentGraphType still expects the constant names.
     */
    enum class GraphType(private val value: String) {
        TEMP_PRECIP("T_P"),
        TEMP_FEELS_LIKE("T_F"),
        TEMP_HUMIDITY("T_H"),
        WIND("W");

        override fun toString(): String {
            return value
        }
    }

    /**
     * Receives the current mode when the graph type button is tapped.
     */
    interface GraphTypeSelectorListener {
        fun onGraphTypeSelected(graphType: GraphType)
    }
}
