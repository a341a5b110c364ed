/*
 * Shows a weather forecast screen made of current conditions, an hourly chart, a ten-day list, a
 * maps-and-radar gallery, a video card, two ads and a row of location tabs. Callers push data in
 * through the setters and receive user actions through Listener, and every such callback is
 * skipped while listener is null. Graph-type changes make a round trip: the chart reports a
 * choice, the listener gets the handler as dismiss listener, and onDismissed saves, applies and
 * tracks the final type. The binding initializer reads analyticsManager, so it relies on Hilt
 * having injected fields in the generated superclass constructor, which runs before this class's
 * property initializers.
 */
package com.cylara.news.weather.forecast

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.AnalyticsEventBuilder
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.adobe.ContentType
import com.cylara.news.analytics.adobe.Template
import com.cylara.news.analytics.adobe.WeatherClickType
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.data.room.model.Location2 as Location
import com.cylara.news.data.room.model.isCurrentLocation
import com.cylara.news.gallery.GalleryActivity
import com.cylara.news.home.R
import com.cylara.news.home.databinding.WeatherForecastBinding
import com.cylara.news.network.model.GalleryItem
import com.cylara.news.network.model.Observation
import com.cylara.news.network.model.VideoItem
import com.cylara.news.network.model.WeatherData
import com.cylara.news.news.ui.model.AdConfig
import com.cylara.news.weather.WeatherViewModel
import com.cylara.news.weather.forecast.daily.TenDayForecastAdapter
import com.cylara.news.weather.forecast.daily.TenDayForecastViewModel
import com.cylara.news.weather.forecast.gallery.MapsAndRadarGalleryAdapter
import com.cylara.news.weather.forecast.hourly.GraphTypeSelectorFragment
import com.cylara.news.weather.forecast.hourly.NbcChartView
import com.cylara.news.weather.forecast.video.VideoViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseWeatherView::class)
class WeatherForecastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_WeatherForecastView(context, attrs, defStyleAttr), TabLayout.OnTabSelectedListener,
    MapsAndRadarGalleryAdapter.GalleryClickListener {

    /**
     * Callbacks to the host; the view itself only forwards the events and does not handle them.
     */
    interface Listener {
        fun onLocationSelected(location: Location)
        fun onGraphTypeSelected(
            graphType: NbcChartView.GraphType,
            dismissListener: GraphTypeSelectorFragment.GraphTypeDismissListener
        )

        fun onVideoClick(videoItem: VideoItem?)
        fun onLocationBarClicked()
    }

    /**
     * One instance serves both as the chart's selector listener and as the dismiss listener passed
     * to the host.
     */
    private val graphTypeHandler = GraphTypeHandler()

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    var listener: Listener? = null


    private val binding =
        WeatherForecastBinding.inflate(LayoutInflater.from(context), this, true).apply {
            locationsList.addOnTabSelectedListener(this@WeatherForecastView)
            locationBar.setOnClickListener {
                analyticsManager.trackEvent(ActionModule.WEATHER_CLICK, WeatherClickType.LOCATION_BAR.toString())
                listener?.onLocationBarClicked()
            }
            // With no item animator, lists passed to submitList replace the rows without change
            // animations.
            tenDayForecastList.itemAnimator = null
            tenDayForecastList.adapter = TenDayForecastAdapter(analyticsManager)
            mapsRadarRecyclerView.adapter = MapsAndRadarGalleryAdapter(analyticsManager, this@WeatherForecastView)
        }

    /**
     * populateLocationTabs gives every tab it creates its Location as tag, so the cast holds for
     * those tabs. Selecting the primary tab there also reaches this method, so setLocations ends
     * in onLocationSelected whenever a primary is found.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        listener?.onLocationSelected(tab.tag as Location)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    /**
     * galleryItem is the value last stored by setGallery, and position indexes its items as shown
     * by the adapter.
     */
    override fun onItemClick(position: Int) {
        trackMapsAndRadarView()
        val intent = GalleryActivity.galleryBuilder.build(context, context.getString(R.string.maps_and_radar), position, "weather", galleryItem)
        context.startActivity(intent)
    }

    /**
     * Each ad gets its config before requestAd is called.
     */
    fun setAdConfigs(bannerAdConfig: AdConfig, boxAdConfig: AdConfig) {
        binding.bannerAd.setAdConfig(bannerAdConfig)
        binding.bannerAd.requestAd()
        binding.boxAd.setAdConfig(boxAdConfig)
        binding.boxAd.requestAd()
    }

    /**
     * Throws if the current observation, hourly forecasts or daily forecasts are null. The hourly
     * series puts the current observation first, so 24 hourly forecasts become 25 chart points.
     * The adapter casts match the adapters set when the binding was built.
     */
    fun bindWeather(viewModel: WeatherViewModel, data: WeatherData) {
        val currentConditions = data.currentObservation!!
        binding.currentConditions.bindForecast(viewModel, currentConditions)
        val hourlyConditions = ArrayList<Observation>().apply {
            add(0, currentConditions)
            addAll(data.hourlyForecasts!!)
        }
        binding.hourlyChart.bindForecast(viewModel, hourlyConditions)
        binding.hourlyChart.setGraphTypeSelectorListener(graphTypeHandler)
        val tenDayForecast = data.dailyForecasts!!.map { dailyForecast ->
            val isMetric = preferenceStorage.isMetricUnits()
            TenDayForecastViewModel(context, viewModel, dailyForecast, isMetric)
        }
        (binding.tenDayForecastList.adapter as TenDayForecastAdapter).submitList(tenDayForecast)
    }

    /**
     * Runs on the tab layout's next message-queue pass, and each call rebuilds all tabs from
     * scratch.
     */
    fun setLocations(locations: List<Location>, addPlaceholder: Boolean) {
        binding.locationsList.post {
            populateLocationTabs(binding.locationsList, locations, addPlaceholder, this)
        }
    }

    fun setGallery(gallery: GalleryItem?) {

        // A non-null gallery is stored for clicks and tracking and its section is shown, while
        // null hides the title and the list.
        if (gallery != null) {
            galleryItem = gallery
            (binding.mapsRadarRecyclerView.adapter as MapsAndRadarGalleryAdapter).submitList(gallery.items)
            binding.txtMapRadarTitle.visibility = View.VISIBLE
            binding.mapsRadarRecyclerView.visibility = View.VISIBLE
        } else {
            binding.txtMapRadarTitle.visibility = View.GONE
            binding.mapsRadarRecyclerView.visibility = View.GONE
            binding.mapsRadarRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Read by onItemClick and trackMapsAndRadarView.
     */
    var galleryItem: GalleryItem? = null


    fun setVideo(video: VideoItem?) {
        if (video != null) {
            binding.weatherVideoCard.visibility = View.VISIBLE
            binding.videoViewModel = VideoViewModel(context, video)
            // The listener captures this video, so each call replaces the previous one.
            binding.weatherVideoCard.setOnClickListener { listener?.onVideoClick(video) }
        } else {
            binding.weatherVideoCard.visibility = View.GONE
        }
    }

    fun trackMapsAndRadarView() {
        // No page view is tracked until a gallery has been set.
        galleryItem ?: return
        val event = AnalyticsEventBuilder.shared.buildEvent("maps & radar", "gallery", "default", "weather")
        analyticsManager.trackPageView(event, Template.WEATHER_LANDING, ContentType.WEATHER, "weather", null, null)
    }

    private inner class GraphTypeHandler : NbcChartView.GraphTypeSelectorListener,
        GraphTypeSelectorFragment.GraphTypeDismissListener {
        override fun onGraphTypeSelected(graphType: NbcChartView.GraphType) {
            // The handler passes itself as the dismiss listener, so the choice made in the
            // selector comes back through onDismissed.
            listener?.onGraphTypeSelected(graphType, this)
        }

        /**
         * Persists the type by its enum name, then applies it to the chart and tracks it.
         */
        override fun onDismissed(graphType: NbcChartView.GraphType) {
            preferenceStorage.saveGraphType(graphType.name)
            binding.hourlyChart.setGraphType(graphType)
            analyticsManager.trackEvent(ActionModule.HOURLY_FORECAST, graphType.toString())
        }
    }

    companion object {
        /**
         * Only enabled locations get tabs, kept in input order. For example, with A disabled, B
         * enabled and C enabled and primary, the tabs are B at index 0 and C at index 1, and index
         * 1 is selected. With useTwcDefault the selection instead matches a fixed location key,
         * and with no match no tab is selected.
         */
        private fun WeatherForecastView.populateLocationTabs(
            tabs: TabLayout,
            locations: List<Location>,
            useTwcDefault: Boolean,
            view: WeatherForecastView
        ) {
            // Clears tabs from earlier calls so that repeated calls do not duplicate them.
            tabs.removeAllTabs()

            val locationList = ArrayList<Location>()
            for (loc in locations) {
                if (loc.isEnabled()) {
                    locationList.add(loc)
                }
            }

            for (location in locationList) {
                val tab = tabs.newTab()
                val name = when {
                    location.isCurrentLocation() -> view.context.getString(R.string.your_location)
                    else -> location.getCityName()
                }
                tab.setText(name)
                tab.setTag(location)
                tab.view.setOnLongClickListener {
                    onTabLongClick( it)
                }

                // Added unselected so that the choice of selected tab is made once, after all tabs
                // exist.
                tabs.addTab(tab, false)
            }

            val primaryLocation = when (useTwcDefault) {
                true -> locationList.find { locObj-> locObj.getLocationKey() == "TwcLocation 1"}
                else -> locationList.find { it.isPrimary() }
            }
            if (primaryLocation != null) {
                // find primary and select it
                val tab = tabs.getTabAt(locationList.indexOf(primaryLocation))
                tabs.selectTab(tab)

                // scroll to the selected tab on the next frame
                tabs.post { tabs.setScrollPosition(tabs.selectedTabPosition, 0f, false) }
            }
        }

        // Long clicks on location tabs are consumed without further action
        private fun onTabLongClick(view: View): Boolean {
            // Returning true marks the long press as handled, so no click follows it.
            return true
        }
    }
}
