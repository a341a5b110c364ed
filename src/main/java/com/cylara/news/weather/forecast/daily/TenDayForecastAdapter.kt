/*
 * Binds ten-day forecast rows through data binding: each row's view model goes into the
 * `tenDayForecast` variable, and a tap toggles the row's description view and reports an analytics
 * click. List updates go through ListAdapter's diffing. Rows are matched by their day text and
 * rebound only when the view model's equality, which covers the forecast and the unit system,
 * reports a change.
 */
package com.cylara.news.weather.forecast.daily

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.home.databinding.ItemTenDayForecastBinding

/** The ten-day forecast's rows; tapping a row shows or hides the day's condition text. */
class TenDayForecastAdapter(private val analyticsManager: AnalyticsManager) :
    ListAdapter<TenDayForecastViewModel, TenDayForecastAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemTenDayForecastBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tenDayForecast = getItem(position)
        // Every bind starts collapsed, so a recycled holder does not keep the expanded state of
        // the row it showed before, and a rebound row closes again.
        holder.binding.description.isVisible = false
        // Applies the new values at once, so the row is laid out with them instead of on the next
        // frame.
        holder.binding.executePendingBindings()
    }

    inner class ViewHolder(val binding: ItemTenDayForecastBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The listener is set once per holder and reads its own binding, so it acts on
            // whatever item is currently bound.
            binding.root.setOnClickListener {
                binding.description.isVisible = !binding.description.isVisible
                analyticsManager.trackClick(ActionModule.WEATHER_CLICK, TEN_DAY_FORECAST)
            }
        }
    }

    private companion object {
        const val TEN_DAY_FORECAST = "ten day forecast"

        val DIFF = object : DiffUtil.ItemCallback<TenDayForecastViewModel>() {
            // The day text is the row's identity, so two days with equal text count as the same
            // item.
            override fun areItemsTheSame(oldItem: TenDayForecastViewModel, newItem: TenDayForecastViewModel) = oldItem.day == newItem.day
            override fun areContentsTheSame(oldItem: TenDayForecastViewModel, newItem: TenDayForecastViewModel) = oldItem == newItem
        }
    }
}
