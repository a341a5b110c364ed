/*
 * Holds weather screen state as LiveData: forecast, gallery, loading and sheet-collapse flags, and
 * builds ad settings from the current location. Forecast and gallery loads run on IO coroutines in
 * viewModelScope; the repository writes the forecast straight into mutableWeatherForecast, while
 * the gallery response is posted here after its summary gets the location name. Starting a
 * forecast load cancels one still running. URL formats, labels, units and themes come from
 * ConfigUtils.
 */
package com.cylara.news.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mapbox.mapboxsdk.geometry.LatLng
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.utils.DeviceUtils
import com.cylara.news.data.repository.WeatherRepository
import com.cylara.news.network.ApiResponse
import com.cylara.news.network.getData
import com.cylara.news.network.model.DailyForecast
import com.cylara.news.network.model.Observation
import com.cylara.news.network.model.TodayForecast
import com.cylara.news.network.model.WeatherData
import com.cylara.news.network.model.WeatherGallery
import com.cylara.news.network.model.WeatherSummary
import com.cylara.news.network.model.config.RadarLayerConfig
import com.cylara.news.news.ui.model.AdConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class WeatherViewModel @Inject constructor(
    private val repository: WeatherRepository,
    private val configUtils: ConfigUtils
) : ViewModel() {
    /** True while the forecast sheet shows the alerts: the sheet is then expanded. */
    val alertsShown = MutableLiveData<Boolean>()
    /**
     * Written with postValue, so isLoadingValue read right after setLoading may still return the
     * old value.
     */
    val isLoading = MutableLiveData<Boolean>()
    private val mutableCollapseForecast = MutableLiveData<Boolean>()
    /**
     * Read-only view of mutableCollapseForecast for observers; setCollapseForecast writes it when
     * the alerts close, and an expanded forecast sheet then goes back to half-expanded.
     */
    val collapseForecast: LiveData<Boolean> = mutableCollapseForecast

    private val mutableWeatherForecast = MutableLiveData<ApiResponse<WeatherData>>()
    val weatherForecast: LiveData<ApiResponse<WeatherData>> = mutableWeatherForecast

    private val mutableTodayForecast = MutableLiveData<ApiResponse<TodayForecast>>()
    private val todayForecast: LiveData<ApiResponse<TodayForecast>> = mutableTodayForecast
    private val mutableWeatherGallery = MutableLiveData<ApiResponse<WeatherGallery>>()
    val weatherGallery: LiveData<ApiResponse<WeatherGallery>> = mutableWeatherGallery

    /**
     * The latest forecast load, kept so the next call can cancel it.
     */
    private var forecastJob: Job? = null
    /**
     * Set by callers; buildAdConfig reads its phrase and location name.
     */
    var currentLocation: WeatherSummary? = null

    /**
     * Path and section are both "/el-tiempo" for Spanish, else "/weather"; a null currentLocation
     * gives empty title and description. For example "RADAR AD" gives 320x50 on mobile and 728x90
     * on desktop, while an unknown adType leaves the sizes at AdConfig's defaults.
     */
    fun buildAdConfig(adType: String): AdConfig {
        val path: String = if (DeviceUtils.isSpanish()) {
            "/el-tiempo"
        } else {
            "/weather"
        }
        return AdConfig().apply {
            this.path = path
            this.section = path
            this.title = currentLocation?.phrase?.text ?: ""
            this.description = currentLocation?.locationName ?: ""
            // Matches the exact, case-sensitive strings in the companion object.
            when (adType) {
                AD_TYPE_BOX -> {
                    this.mobileWidth = 300
                    this.mobileHeight = 250
                    this.desktopWidth = 300
                    this.desktopHeight = 250
                }
                AD_TYPE_BANNER -> {
                    this.mobileWidth = 320
                    this.mobileHeight = 50
                    this.desktopWidth = 320
                    this.desktopHeight = 50
                }
                AD_TYPE_RADAR -> {
                    this.mobileWidth = 320
                    this.mobileHeight = 50
                    this.desktopWidth = 728
                    this.desktopHeight = 90
                }
                AD_TYPE_CUSTOM -> {
                    this.mobileWidth = 320
                    this.mobileHeight = 130
                    this.desktopWidth = 375
                    this.desktopHeight = 152
                }
            }
        }
    }

    /**
     * Read from configUtils on every access, not cached.
     */
    val savedLocations: ArrayList<RadarLayerConfig>? get() = configUtils.savedLocations()

    fun getUnitSystem(): String = configUtils.unitSystem()

    fun fetchWeatherForecast(
        latLng: LatLng
    ) {
        if (forecastJob?.isActive == true) {
            forecastJob?.cancel()
        }
        // The "latitude,longitude" pair fills the format's first placeholder; LatLng(40.7, -74.0)
        // gives the argument "40.7,-74.0".
        forecastJob = viewModelScope.launch(Dispatchers.IO) {
            val url = String.format(
                configUtils.forecastUrlFormat(),
                "${latLng.latitude},${latLng.longitude}"
            )
            repository.fetchWeatherForecast(mutableWeatherForecast, url)
        }
    }

    /**
     * Gallery loads are not tracked, so overlapping calls each post and the one finishing last
     * wins.
     */
    fun fetchWeatherGallery() {
        viewModelScope.launch(Dispatchers.IO) {
            val response =
                repository.fetchWeatherGallery(configUtils.galleryUrl())
            val weatherGallery = response.getData()
            // The name is copied into the summary before posting so observers see it already set;
            // null data or a missing summary posts the response unchanged.
            weatherGallery?.responseWrapper?.summary?.let {
                it.setLocationName(weatherGallery.locationName.orEmpty())
            }
            mutableWeatherGallery.postValue(response)
        }
    }

    fun getObservationLabel(observation: Observation): String? {
        return configUtils.formatObservation(observation.label)
    }

    /** The condition icon's address for a day of the ten-day forecast. */
    fun getDailyLabel(forecast: DailyForecast): String? = configUtils.formatObservation(forecast.label)

    fun isLoadingValue() = isLoading.value == true

    /**
     * Uses setValue, so it must be called on the main thread, unlike setLoading, which posts and
     * works from any thread.
     */
    fun setCollapseForecast(value: Boolean) {
        mutableCollapseForecast.value = value
    }

    fun setLoading(value: Boolean) {
        isLoading.postValue(value)
    }

    fun getThemeLabel(theme: String): String = configUtils.themeLabel(theme)

    /**
     * These strings are the adType values buildAdConfig recognises.
     */
    companion object {
        private const val AD_TYPE_CUSTOM = "CUSTOM AD"
        private const val AD_TYPE_RADAR = "RADAR AD"
        private const val AD_TYPE_BANNER = "BANNER AD"
        private const val AD_TYPE_BOX = "BOX AD"
    }
}
