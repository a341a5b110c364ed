/*
 * A FrameLayout that inflates four checkable items, one per chart graph type, gives them all the
 * same height and reports which one was tapped. The height comes from a styled attribute at
 * construction. setGraphType marks the current type. setGraphTypeClickListener stores the callback
 * and attaches the shared click handler to every item, so taps are reported only after it has been
 * called.
 */
package com.cylara.news.weather.forecast.hourly

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import com.cylara.news.home.R
import com.cylara.news.home.databinding.GraphTypeSelectionViewBinding
import com.cylara.news.weather.forecast.hourly.NbcChartView.GraphType

class GraphTypeSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = GraphTypeSelectionViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Maps the tapped item's id to a graph type; any other id falls back to TEMP_PRECIP.
     */
    private val clickListener = View.OnClickListener { view ->
        val graphType =
            when (view.id) {
                binding.tempPrecipitation.id -> GraphType.TEMP_PRECIP
                binding.tempFeelsLike.id -> GraphType.TEMP_FEELS_LIKE
                binding.tempHumidity.id -> GraphType.TEMP_HUMIDITY
                binding.wind.id -> GraphType.WIND
                else -> GraphType.TEMP_PRECIP
            }
        listener?.onGraphTypeChanged(graphType)
    }

    private var listener: GraphTypeSelectorFragment.GraphTypeChangeListener? = null

    init {
        // Uses the graphTypeViewHeight attribute in pixels when set, otherwise the default
        // selector height dimen; the typed array is recycled once the height is applied.
        context.obtainStyledAttributes(attrs, R.styleable.GraphTypeSelectionView, 0, 0).apply {
            val itemHeight = getDimensionPixelSize(
                R.styleable.GraphTypeSelectionView_graphTypeViewHeight,
                context.resources.getDimensionPixelSize(R.dimen.weather_chart_graph_type_selector_height_default)
            )
            setItemHeight(itemHeight)
        }.recycle()
    }

    private fun setItemHeight(height:Int){
        with(binding){
            tempPrecipitation.updateLayoutParams {
                this.height = height
            }
            tempFeelsLike.updateLayoutParams {
                this.height = height
            }
            tempHumidity.updateLayoutParams {
                this.height = height
            }
            wind.updateLayoutParams {
                this.height = height
            }
        }
    }

    fun setGraphType(graphType: GraphType) {
        // Checks the item for the given type; any type other than these four leaves the checked
        // state unchanged.
        when(graphType) {
            GraphType.TEMP_PRECIP -> binding.tempPrecipitation.isChecked = true
            GraphType.TEMP_FEELS_LIKE -> binding.tempFeelsLike.isChecked = true
            GraphType.TEMP_HUMIDITY -> binding.tempHumidity.isChecked = true
            GraphType.WIND -> binding.wind.isChecked = true
            else -> {}
        }
    }

    fun setGraphTypeClickListener(onGraphTypeChangeListener: GraphTypeSelectorFragment.GraphTypeChangeListener){
        this.listener = onGraphTypeChangeListener
        with(binding){
            wind.setOnClickListener(clickListener)
            tempFeelsLike.setOnClickListener(clickListener)
            tempHumidity.setOnClickListener(clickListener)
            tempPrecipitation.setOnClickListener(clickListener)
        }
    }
}
