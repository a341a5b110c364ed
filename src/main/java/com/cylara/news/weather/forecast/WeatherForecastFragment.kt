/*
 * Shows a weather forecast beside a tabbed alerts panel and an embedded video player, driven by
 * weather and location view models shared across the activity. Observers registered in
 * onViewCreated route forecast, loading, gallery and location updates into the forecast view.
 * Forecast data is cached in fields so the loading observer can bind it once loading ends. Picking
 * an alert tab slides the forecast panel away and loads the alert page into a web view; a
 * back-press callback, enabled only while the panel is away, slides it back. Public offset methods
 * let outside callers drive the other transitions, and a tapped video opens a child player
 * fragment whose events go to analytics.
 */
package com.cylara.news.weather.forecast

import android.animation.Animator
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.cylara.news.analytics.adobe.AnalyticsEventBuilder
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.adobe.ContentType
import com.cylara.news.analytics.adobe.ContinuousPlay
import com.cylara.news.analytics.adobe.Template
import com.cylara.news.analytics.adobe.VideoEvent
import com.cylara.news.analytics.adobe.VideoPlayerType
import com.cylara.news.browser.BrowserWebViewClient
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.extensions.FragmentViewBindingPropertyDelegate
import com.cylara.news.core.extensions.isDarkTheme
import com.cylara.news.core.extensions.saveSelectedLocation
import com.cylara.news.core.other.UrlHelper
import com.cylara.news.data.room.model.Location2
import com.cylara.news.home.R
import com.cylara.news.home.databinding.FragmentWeatherForecastBinding
import com.cylara.news.network.ApiResponse
import com.cylara.news.network.model.GalleryItem
import com.cylara.news.network.model.VideoItem
import com.cylara.news.network.model.WeatherData
import com.cylara.news.network.model.WeatherGallery
import com.cylara.news.network.model.WeatherLinks
import com.cylara.news.news.ui.model.VideoCardModel
import com.cylara.news.player.PlayerFragment
import com.cylara.news.videoplayer.VideoPlayerListener
import com.cylara.news.weather.LocationViewModel
import com.cylara.news.weather.WeatherFragment
import com.cylara.news.weather.WeatherViewModel
import com.cylara.news.weather.forecast.hourly.GraphTypeSelectorFragment
import com.cylara.news.weather.forecast.hourly.NbcChartView
import com.cylara.news.weather.interactiveradar.RadarAdManager
import com.cylara.news.weather.interactiveradar.RadarTimeLineView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

/**
 * Hilt generates the Hilt_ base class, which extends the annotation's argument and fills the
 * lateinit fields below when the fragment attaches, so they must not be read before then.
 */
@AndroidEntryPoint(LayoutFragment::class)
class WeatherForecastFragment : Hilt_WeatherForecastFragment(R.layout.fragment_weather_forecast) {

    /**
     * The binding is reachable only while the fragment's view exists, so callbacks that can fire
     * outside that window must not touch it.
     */
    private val bindingDelegate = FragmentViewBindingPropertyDelegate(this, FragmentWeatherForecastBinding::bind)
    private val binding by bindingDelegate

    /**
     * Both view models are scoped to the activity, so values such as alertsShown are shared with
     * other fragments of that activity.
     */
    private val weatherViewModel: WeatherViewModel by activityViewModels()
    private val locationViewModel: LocationViewModel by activityViewModels()

    /**
     * Reused on every scroll event to avoid allocating a rectangle each time; getLocalVisibleRect
     * overwrites it in place.
     */
    private val visibleRect = Rect()

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var configUtils: ConfigUtils

    /**
     * Cached from the latest successful responses; they stay null until the first success, so
     * alert tabs selected before then load an empty URL.
     */
    private var weatherLinks: WeatherLinks? = null
    private var currentVideo: VideoItem? = null
    private var weatherResponse: WeatherData? = null
    private var selectedLocation: Location2? = null

    /**
     * Reports player events only while currentVideo is set, building the analytics card from that
     * item.
     */
    private val videoPlayerListener = object : VideoPlayerListener {
        override fun onVideoEvent(event: VideoEvent) {
            currentVideo?.let { videoItem ->
                // create the card model
                val card = VideoCardModel(videoItem)
                // Missing values fall back to 0 or empty text; joinToString uses ", " by default,
                // so genres ["news", "local"] become "news, local".
                card.duration = videoItem.duration ?: 0
                card.kind = videoItem.kind?.name ?: ""
                card.genres = videoItem.genres?.joinToString() ?: ""
                card.tags = videoItem.tags?.joinToString() ?: ""
                analyticsManager.trackVideoEvent(
                    event,
                    Template.WEATHER_LANDING,
                    VideoPlayerType.WEATHER_PLAYER,
                    ContinuousPlay.FIRST_PLAY,
                    card,
                    videoItem,
                    findVideoPlayerFragment()?.getVideoId(),
                )
            }
        }
    }

    /**
     * Kept as fields so the same observer instances are registered on each view creation.
     */
    private val progressObserver = Observer<Boolean> { handleLoadingState(it) }
    private val weatherObserver = Observer<ApiResponse<WeatherData>> { handleWeatherState(it) }
    private val contentObserver = Observer<ApiResponse<WeatherGallery>> { handleContent(it) }
    private val locationsObserver = Observer<List<Location2>> { handleLocations(it) }

    /**
     * Shared tag used both to replace the player in the child fragment manager and to find it
     * again.
     */
    private val videoFragmentTag = PlayerFragment::class.java.simpleName

    /**
     * Created disabled and toggled only by animatePanel, so the back press is consumed only while
     * the alert panel is shown.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // When the panel is already in place nothing animates, but the press is still consumed
            // because the callback is enabled.
            if (binding.weatherForecastView.translationY != 0f) {
                animatePanel(false)
            }
        }
    }

    /**
     * Reads the binding, so it is valid only while the view exists.
     */
    val radarTimeLine: RadarTimeLineView
        get() = binding.radarTimeLine

    /**
     * On success the data and alert counts are stored, and binding is deferred to
     * handleLoadingState while loading is still in progress.
     */
    private fun handleWeatherState(state: ApiResponse<WeatherData>?) {
        when (state) {
            is ApiResponse.Success -> {
                weatherResponse = state.data
                weatherLinks = state.data.links
                // Missing alert groups show a count of 0.
                binding.weatherAlertsTabView.weatherAlertsCount = state.data.alerts?.weather?.count ?: 0
                binding.weatherAlertsTabView.schoolClosingAlertsCount = state.data.alerts?.schoolClosing?.count ?: 0
                if (weatherViewModel.isLoadingValue().not()) {
                    binding.weatherForecastView.bindWeather(weatherViewModel, state.data)
                }
            }

            is ApiResponse.Error -> {
                Timber.d(state.error.toString())
            }

            is ApiResponse.Loading -> {
                // nothing to do
            }

            else -> {
                // nothing to do
            }
        }
    }

    private fun handleLocations(locations: List<Location2>?) {
        val isGpsEnabled = locationViewModel.isGpsEnabled()
        // The first location flagged as selected wins; with none flagged this becomes null, which
        // makes onLocationSelected accept any pick.
        selectedLocation = locations?.firstOrNull { it.isSelected }
        binding.weatherForecastView.setLocations(locations ?: emptyList(), isGpsEnabled)
    }

    private fun handleLoadingState(isLoading: Boolean?) {
        // A null loading flag counts as finished, but the spinner stays until forecast data has
        // arrived.
        if (isLoading != true && weatherResponse != null) {
            binding.progressBar.setVisibility(View.GONE)
            binding.weatherForecastView.setVisibility(View.VISIBLE)
            weatherResponse?.let { weatherData ->
                binding.weatherForecastView.bindWeather(weatherViewModel, weatherData)
            }
        }
    }

    private fun handleContent(state: ApiResponse<WeatherGallery>?) {
        when (state) {
            is ApiResponse.Success -> {
                // Each item is handled in list order, so with several gallery or video items the
                // last one of each kind is what remains set.
                state.data.gallery?.data?.forEach {
                    if (it is GalleryItem) {
                        binding.weatherForecastView.setGallery(it)
                        weatherViewModel.currentLocation = state.data.gallery?.location
                        binding.weatherForecastView.setAdConfigs(
                            weatherViewModel.buildAdConfig("BANNER AD"),
                            weatherViewModel.buildAdConfig("BOX AD"),
                        )
                    } else if (it is VideoItem) {
                        currentVideo = it
                        binding.weatherForecastView.setVideo(it)
                    }
                }
            }

            is ApiResponse.Error -> {
                // An error clears the shown gallery and video but leaves currentVideo as it was.
                binding.weatherForecastView.setGallery(null)
                binding.weatherForecastView.setVideo(null)
                Timber.d(state.error.toString())
            }

            is ApiResponse.Loading -> {
                Timber.d("Loading")
            }

            else -> {
                // nothing to do
            }
        }
    }

    private fun onCloseClicked(view: View) {
        animatePanel(false)
    }

    /**
     * Keeps the tab strip aligned with the scroll position and pauses playback once the video card
     * is scrolled fully out of view.
     */
    private fun onScrollChanged(view: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (isViewAvailable()) {
            binding.weatherAlertsTabView.setTop(scrollY)
        }
        // getLocalVisibleRect returns false when no part of the card is visible.
        if (binding.weatherForecastView.findViewById<ConstraintLayout>(R.id.weather_video_card).getLocalVisibleRect(visibleRect).not()) {
            findVideoPlayerFragment()?.pauseVideo()
        }
    }

    /**
     * Returns null when no player is attached or the tagged fragment is of another type.
     */
    private fun findVideoPlayerFragment() = childFragmentManager.findFragmentByTag(videoFragmentTag) as? PlayerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as owner in onCreate, so it is added once per instance and
        // removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        // The gallery is refetched on every resume, so returning to the screen refreshes the video
        // and gallery content.
        weatherViewModel.fetchWeatherGallery()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The theme key selects which branding label is shown in the tab strip.
        val themeKey = if (isDarkTheme(requireContext())) "dark" else "light"
        binding.weatherAlertsTabView.setBrandImageUrl(weatherViewModel.getThemeLabel(themeKey))

        binding.weatherForecastView.listener = ForecastListener()

        // Tied to the view lifecycle so observers detach when the view is destroyed; LiveData
        // replays its latest value on registration.
        weatherViewModel.weatherForecast.observe(viewLifecycleOwner, weatherObserver)
        weatherViewModel.isLoading.observe(viewLifecycleOwner, progressObserver)
        weatherViewModel.weatherGallery.observe(viewLifecycleOwner, contentObserver)

        binding.closeButton?.setOnClickListener { onCloseClicked(it) }

        // The web view is reset and configured before its client is installed.
        binding.webView.reset()
        binding.webView.configure(true)
        binding.webView.setWebViewClient(BrowserWebViewClient(urlHelper, configUtils, true))

        binding.weatherAlertsTabView.selectionListener = object : WeatherAlertsTabView.SelectionListener {
            // Deselecting blanks the page, scrolls back to top and asks the view model to collapse
            // the forecast.
            override fun onNoneSelected() {
                binding.webView.loadUrl("about:blank")
                binding.scrollView.scrollY = 0
                weatherViewModel.setCollapseForecast(true)
            }

            override fun onWeatherAlertsSelected() {
                weatherViewModel.alertsShown.value = true
                animatePanel(true)
                // Empty text is loaded if no forecast response has supplied links yet.
                binding.webView.loadUrl(weatherLinks?.weatherAlertsUrl ?: "")
            }

            override fun onSchoolClosingSelected() {
                weatherViewModel.alertsShown.value = true
                animatePanel(true)
                binding.webView.loadUrl(weatherLinks?.schoolClosingUrl ?: "")
            }
        }

        binding.scrollView.setOnScrollChangeListener(this::onScrollChanged)
        locationViewModel.locations.observe(viewLifecycleOwner, locationsObserver)
        // Seeds the rectangle; later scroll events overwrite it.
        binding.scrollView.getHitRect(visibleRect)
    }

    /**
     * Forces the forecast view visible and marks alerts as hidden before loading the radar ad into
     * its container.
     */
    fun showRadarAd(radarAdManager: RadarAdManager) {
        weatherViewModel.alertsShown.value = false
        binding.weatherForecastView.setVisibility(View.VISIBLE)
        radarAdManager.loadAd(binding.radarAdContainer, weatherViewModel.buildAdConfig("RADAR AD"))
    }

    fun resetAlerts() {
        weatherViewModel.alertsShown.value = false
        binding.weatherAlertsTabView.clearSelection()
    }

    /**
     * Does nothing without a view; otherwise resets the scroll and slides the forecast panel by
     * the root height to show alerts, or back to 0 to hide them. With a root height of 1800,
     * showing sets translationY to 1800f.
     */
    private fun animatePanel(isShowingAlerts: Boolean) {
        if (isViewAvailable().not()) return
        binding.scrollView.scrollY = 0
        backPressedCallback.isEnabled = isShowingAlerts
        binding.weatherForecastView
            .animate()
            .translationY(if (isShowingAlerts) binding.root.height.toFloat() else 0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.weatherForecastView.visibility = View.VISIBLE
                }

                // End and cancel both run finish, so the final visibility is applied even if the
                // animation is interrupted.
                override fun onAnimationEnd(animation: Animator) {
                    finish()
                }

                override fun onAnimationCancel(animation: Animator) {
                    finish()
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // nothing to do
                }

                private fun finish() {
                    // Tab selection is cleared only when the panel returns, so the chosen tab
                    // stays highlighted while alerts are shown.
                    if (isShowingAlerts.not()) {
                        binding.weatherAlertsTabView.clearSelection()
                    }
                    binding.closeButton?.visibility = if (isShowingAlerts) View.VISIBLE else View.GONE
                    binding.weatherForecastView.visibility = if (isShowingAlerts) View.GONE else View.VISIBLE
                }
            }).start()
    }

    /**
     * Offsets above 1 are clamped to 1; lower values are used as given. With a tab height of 120
     * and offset 0.5, overlay and forecast move up 60px and the overlay alpha is 0.5.
     */
    fun applyAlertTransition(offset: Float) {
        val translationHeight = binding.weatherAlertsTabView.height
        val progress = if (offset > 1) 1f else offset

        binding.overlay?.apply {
            bringToFront()
            translationY = -(translationHeight * progress)
            visibility = if (progress == 0f) View.INVISIBLE else View.VISIBLE
            alpha = progress
        }
        binding.weatherForecastView.translationY = -(translationHeight * progress)
        // The tab strip hides only when progress is exactly 1.
        binding.weatherAlertsTabView.visibility = if ((1 - progress) == 0f) View.INVISIBLE else View.VISIBLE
        binding.webView.visibility = if (progress == 0f) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Maps offset 0 to a shift of minus the tab strip's bottom and offset 1 to no shift; with
     * bottom 200 and offset 0.25 the panel sits at -150.
     */
    fun translateVideo(offset: Float) {
        val maxOffset = binding.weatherAlertsTabView.bottom.toFloat()
        binding.weatherForecastView.translationY = (maxOffset * offset) - maxOffset
    }

    /**
     * The panel moves twice the given offset, so 40 becomes 80f, and the web view is hidden only
     * at offset 0.
     */
    fun showVideo(offset: Int) {
        binding.weatherForecastView.visibility = View.VISIBLE
        binding.weatherForecastView.translationY = offset * 2f
        binding.webView.visibility = if (offset == 0) View.INVISIBLE else View.VISIBLE
        binding.weatherForecastView.bringToFront()
    }

    fun hideVideo() {
        binding.weatherForecastView.visibility = View.GONE
        binding.weatherAlertsTabView.bringToFront()
    }

    internal inner class ForecastListener : WeatherForecastView.Listener {
        override fun onVideoClick(video: VideoItem?) {
            // Taps without a video are ignored.
            if (video == null) return
            analyticsManager.trackVideoClick(video, VideoPlayerType.WEATHER_PLAYER, Template.WEATHER_LANDING, ContinuousPlay.FIRST_PLAY, ContentType.WEATHER)
            analyticsManager.trackVideoView()
            // Id and length come from currentVideo rather than the tapped item; a null value
            // becomes the text "null".
            analyticsManager.trackVideoAction(
                AnalyticsEventBuilder.build(
                    videoName = "video forecast",
                    videoId = currentVideo?.id.toString(),
                    videoLength = currentVideo?.info?.size.toString(),
                    section = "weather",
                ),
                Template.WEATHER_LANDING,
                ContentType.WEATHER,
                "weather",
                null,
                null,
            )

            val videoFragment = PlayerFragment.newInstance(video)
            videoFragment.setListener(videoPlayerListener)

            childFragmentManager.beginTransaction().apply {
                replace(R.id.weather_video_player_container, videoFragment, videoFragmentTag)
                // Added to the back stack so a back press pops the player.
                addToBackStack(videoFragmentTag)
                // Proceeds even after the state is saved, at the cost of the transaction possibly
                // being lost on restore.
                commitAllowingStateLoss()
            }
        }

        override fun onLocationSelected(location: Location2) {
            // Re-picking the already selected location does nothing; otherwise the choice is
            // applied and saved, skipping the save when detached.
            if (selectedLocation == null || selectedLocation?.id != location.id) {
                locationViewModel.selectLocation(location)
                context?.saveSelectedLocation(preferenceStorage)
            }
        }

        /**
         * Opens the chart-type picker as a child dialog that reports back through the given
         * listener.
         */
        override fun onGraphTypeSelected(current: NbcChartView.GraphType, listener: GraphTypeSelectorFragment.GraphTypeDismissListener) {
            GraphTypeSelectorFragment.newInstance(current)
                .setDismissListener(listener)
                .show(childFragmentManager, GraphTypeSelectorFragment::class.java.simpleName)
        }

        /**
         * The cast throws if there is no parent fragment or it is not a WeatherFragment.
         */
        override fun onLocationBarClicked() {
            (parentFragment as WeatherFragment).showLocationSettings()
        }
    }
}
