/*
 * Combines a radar map with a forecast panel: locations from LocationViewModel become forecast
 * requests and camera moves, and stored preferences pick the overlays, raster layer, map type and
 * legend. The layout runs either as a MotionLayout or as two bottom sheets, one for the forecast
 * and one for settings panels, and isMotionLayout() picks the branch everywhere. The forecast
 * sheet callbacks drive the map offset, the bottom navigation, the radar controls, ads and swipe
 * analytics. Many steps are posted to a view's queue, and the isLayoutReady flag lets those
 * deferred steps skip work once the view has been torn down. Map wiring and location observation
 * start only when the map reports ready.
 */
package com.cylara.news.weather

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.mapboxsdk.geometry.LatLng
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.adobe.SwipeDirection
import com.cylara.news.analytics.adobe.Template
import com.cylara.news.analytics.adobe.WeatherClickType
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.SharedPreferenceStorage
import com.cylara.news.core.extensions.FragmentViewBindingPropertyDelegate
import com.cylara.news.core.extensions.clearLocation
import com.cylara.news.core.extensions.dpToPx
import com.cylara.news.core.extensions.lifecycleLazy
import com.cylara.news.data.room.model.Location2
import com.cylara.news.data.room.model.isCurrentLocation
import com.cylara.news.home.R
import com.cylara.news.home.databinding.FragmentWeatherBinding
import com.cylara.news.news.HomePage
import com.cylara.news.weather.forecast.WeatherForecastFragment
import com.cylara.news.weather.interactiveradar.NbcGeoCallOutView
import com.cylara.news.weather.interactiveradar.RadarAdManager
import com.cylara.news.weather.interactiveradar.RadarEventDispatcher
import com.cylara.news.weather.interactiveradar.RadarLayerItem
import com.cylara.news.weather.interactiveradar.RadarMapEventListener
import com.cylara.news.weather.interactiveradar.WsiMapLifeCycleManager
import com.cylara.news.weather.interactiveradar.addCurrentLocationMarker
import com.cylara.news.weather.interactiveradar.animateToLocation
import com.cylara.news.weather.interactiveradar.createLayerItems
import com.cylara.news.weather.interactiveradar.layerIconRes
import com.cylara.news.weather.interactiveradar.layerNameFor
import com.cylara.news.weather.interactiveradar.setGeoOverlays
import com.cylara.news.weather.interactiveradar.settings.LayerSettingsAdapter
import com.cylara.news.weather.interactiveradar.settings.MapLayerSettingsFragment
import com.cylara.news.weather.settings.LocationSettingsFragment
import com.weather.pangea.event.CameraChangedEvent
import com.weather.pangea.map.camera.CancelableCallback
import com.weather.pangea.model.overlay.Anchor
import com.weather.pangea.model.overlay.IconBuilder
import com.wsi.mapsdk.map.OnWSIMapViewReadyCallback
import com.wsi.mapsdk.map.WSIMap
import com.wsi.mapsdk.map.WSIMapRasterLayer
import com.wsi.mapsdk.map.WSIMapType
import com.wsi.mapsdk.map.WSIMapView
import com.wsi.mapsdk.markers.WSIMarkerView
import com.wsi.mapsdk.radar.RadarStatus
import com.wsi.mapsdk.radar.SmartRadarManager
import com.wsi.mapsdk.radar.StatusMsg
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.roundToInt
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

@AndroidEntryPoint(BaseWeatherFragment::class)
class WeatherFragment : Hilt_WeatherFragment(R.layout.fragment_weather), View.OnClickListener {

    /**
     * The trailing block tears the map down. Clearing isLayoutReady first makes every posted step
     * that checks the flag return early after this point. The radar listeners, managers and
     * delegate are released before mapView.onDestroy so that no SDK callback reaches a destroyed
     * map.
     */
    private val binding by FragmentViewBindingPropertyDelegate(this, FragmentWeatherBinding::bind) {
        isLayoutReady = false
        layerMenuRv.adapter = null

        // Release ad manager
        radarAdManager.release()
        // Detach delegates before the map is destroyed.
        radarDispatcher.clearListeners()
        mapView.smartRadarManager?.setOnSmartRadarListener(null)
        mapView.radarStatusManager?.stop()
        mapView.smartRadarManager?.stop()
        mapView.setDelegate(null)
        mapView.onDestroy()
    }
    private val weatherViewModel: WeatherViewModel by activityViewModels()
    private val locationViewModel: LocationViewModel by activityViewModels()
    /**
     * Both getters read the binding again on each call, so they are only usable while the view
     * binding exists.
     */
    private val mapView get() = binding.mapView
    private val eventBus get() = mapView.wsiMap.eventBus
    /**
     * Looked up by container id on every access; null when no fragment is there or it has another
     * type.
     */
    private val forecastFragment: WeatherForecastFragment?
        get() {
            val fragment = childFragmentManager.findFragmentById(R.id.weatherForecast)
            return if (fragment is WeatherForecastFragment) fragment else null
        }

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var radarAdManager: RadarAdManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var configUtils: ConfigUtils

    @Inject
    lateinit var locationUpdateUtils: LocationUpdateUtils

    /**
     * Built on first use from the saved locations and the stored layer name. refreshRadarLayers
     * later edits this list in place, inserting and dropping entries.
     */
    private val layerList: ArrayList<RadarLayerItem> by lifecycleLazy {
        val context = requireContext()
        val list = weatherViewModel.savedLocations
        val selected = preferenceStorage.selectedLayer.orEmpty()
        mapView.createLayerItems(context, list, selected)
    }

    /**
     * The adapter gets showMapLayerSettings as its callback, so tapping its settings entry opens
     * the layer settings panel.
     */
    private val layerSettingsAdapter: LayerSettingsAdapter by lifecycleLazy {
        LayerSettingsAdapter(preferenceStorage, analyticsManager, ::showMapLayerSettings)
    }

    /**
     * onCreate uses this manager to set up the map SDK. onViewCreated hands it the map view and
     * adds it as an observer of the view lifecycle.
     */
    private val lifecycleManager = WsiMapLifeCycleManager()


    /**
     * Each change of the active raster layer is routed to syncRadarLayerName, which may rename the
     * live radar row.
     */
    private val rasterLayerListener = object : RadarMapEventListener {
        override fun onActiveRasterLayerChanged(rasterLayer: WSIMapRasterLayer) {
            syncRadarLayerName(rasterLayer)
        }

    }

    /**
     * clearListeners in the binding teardown removes this listener, and the map-ready callback
     * adds it again for the next view.
     */
    private val radarDispatcher: RadarEventDispatcher = RadarEventDispatcher().also { dispatcher ->
        dispatcher.addListener(rasterLayerListener)
    }
    /**
     * savedLocation is the last location applied from the observer, and currentLatLng holds its
     * coordinates for forecast requests.
     */
    private var savedLocation: Location2? = null
    private var currentLatLng: LatLng? = null
    /**
     * The work is posted and rechecks readiness, authorization and isLayoutReady, because the view
     * may be gone by the time it runs. The order matters: layers, overlays and map type are
     * applied first, then radar delegates are attached, and only then does location observation
     * start. That way applyLocation always acts on a configured map. The observer is tied to
     * viewLifecycleOwner, so it stops with the view.
     */
    private val mapReadyCallback = OnWSIMapViewReadyCallback { mapView ->
        mapView.post {
            if (!mapView.isReady || !WSIMapView.isAuthorized() || !isLayoutReady) {
                return@post
            }
            refreshRadarLayers()
            updateGeoOverlays()
            applyMapType()
            mapView.wsiMap.setDelegate(radarDispatcher)
            radarDispatcher.addListener(rasterLayerListener)
            mapView.smartRadarManager?.setOnSmartRadarListener(SmartRadarListener())
            locationViewModel.location.observe(viewLifecycleOwner, locationObserver)
        }
    }

    /**
     * A null location is acted on only while a GPS request is pending: the request is ended and
     * nothing is applied.
     */
    private val locationObserver = Observer<Location2?> { location ->
        if (location != null || locationViewModel.isRequestingLocation) {
            // A pending GPS request ends on any emission, even a successful one. clearLocation
            // runs and the animated toggle is replaced. For a non-null location, applyLocation
            // later posts updateGpsIcon, which shows the selected icon when it is the current
            // location.
            if (locationViewModel.isRequestingLocation) {
                requireContext().clearLocation(preferenceStorage)
                setGpsActive(false)
            }

            // The flag is cleared before the null check, so a null that ends a request is not
            // handled again on the next emission.
            locationViewModel.isRequestingLocation = false
            if (location == null) return@Observer

            savedLocation = location
            currentLatLng = LatLng(
                location.latitude,
                location.longitude
            )
            // The forecast fetch only goes ahead once the map is ready and authorized.
            // applyLocation moves the camera whatever the result of that fetch.
            pushLocationToViewModel()
            applyLocation(location)
        }
    }

    private var radarMarker: WSIMarkerView? = null
    /**
     * Both paths post to the fragment view and do nothing if the view is gone. Only a finished
     * camera move refreshes the GPS icon. Both end the loading state that applyLocation started.
     */
    private val cameraCallback = object : CancelableCallback {
        override fun onFinish() {
            view?.post {
                if (!isLayoutReady) return@post
                postGpsIconRefresh()
                weatherViewModel.setLoading(false)
            }
        }

        override fun onCancel() {
            view?.post { weatherViewModel.setLoading(false) }
        }
    }

    /**
     * -1 means no sheet state has been recorded yet. onViewCreated sets it to HALF_EXPANDED in
     * sheet mode. The forecast callback only updates it for the four settled states.
     */
    private var sheetState = -1
    /**
     * Both behaviors are assigned only in the sheet-mode branch of onViewCreated, so they stay
     * null in MotionLayout mode.
     */
    private var forecastSheet: BottomSheetBehavior<FragmentContainerView>? = null
    private var radarSheet: BottomSheetBehavior<FragmentContainerView>? = null
    private var isLayoutReady = false
    /**
     * The last slide offset, and whether the radar controls are visible. Both are written to the
     * saved state in sheet mode and read back in onViewCreated.
     */
    private var forecastState: Float = -1f
    private var radarVisible = false


    /**
     * In MotionLayout mode, the visibility of R.id.container is changed in the start constraint
     * set, which is then applied to the activity's R.id.weather layout. In sheet mode, the radar
     * sheet is expanded or collapsed instead. That sheet is null in MotionLayout mode, so the else
     * branch does nothing there.
     */
    fun setLocationPanelVisible(isVisible: Boolean) {
        if (isMotionLayout()) {
            binding.motionLayout.getConstraintSet(R.id.start).apply {
                setVisibility(
                    R.id.container,
                    if (isVisible) View.VISIBLE else View.GONE
                )
            }.applyTo(requireActivity().findViewById<ConstraintLayout>(R.id.weather))
        } else {
            radarSheet?.state = if (isVisible) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * The runOnCommit block expands the new panel, hides the bottom navigation only in sheet mode
     * and shows the container. commitAllowingStateLoss lets this run after the state has been
     * saved, at the risk of the transaction not being restored.
     */
    fun showLocationSettings() {
        val fragment = LocationSettingsFragment()
        childFragmentManager.beginTransaction().replace(
            R.id.container,
            fragment,
            LocationSettingsFragment::class.java.name
        ).runOnCommit {
            fragment.expandBottomSheet()
            setBottomNavHidden(!isMotionLayout())
            setLocationPanelVisible(true)
        }.commitAllowingStateLoss()
    }


    /**
     * Same flow as showLocationSettings with the layer settings panel. Here the container is also
     * made visible right away, before the commit runs.
     */
    private fun showMapLayerSettings() {
        val fragment = MapLayerSettingsFragment()
        childFragmentManager.beginTransaction().replace(
            R.id.container,
            fragment,
            MapLayerSettingsFragment::class.java.name
        ).runOnCommit {
            fragment.expandBottomSheet()
            setBottomNavHidden(!isMotionLayout())
            setLocationPanelVisible(true)
        }.commitAllowingStateLoss()
        binding.container.isVisible = true
    }


    /**
     * LocationViewModel gets both launchers so it can ask for permissions or a settings
     * resolution. A negative answer from the location dialog only resets the GPS toggle.
     */
    private fun requestCurrentLocation() {
        locationViewModel.requestLocation(
            this,
            permissionLauncher,
            intentSenderLauncher = intentSenderLauncher,
            handleLocationDialog = {
                if (!it) {
                    setGpsActive(false)
                }
            }
        )
    }

    /**
     * Launchers are registered in field initializers because registerForActivityResult must be
     * called before the fragment is created. All granted retries the location request. An empty
     * result map also counts as granted, since all is true on an empty map.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allPermissionsGranted = permissions.all {
                it.value
            }

            if (allPermissionsGranted) {
                requestCurrentLocation()
            } else if (shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                setGpsActive(false)

            } else {
                PermissionRationaleDialog.newInstance(false)
                    .show(childFragmentManager, PermissionRationaleDialog.TAG)
                setGpsActive(false)
            }
        }

    /**
     * The result of the location settings resolution: RESULT_OK retries the request, and any other
     * code resets the GPS toggle.
     */
    private val intentSenderLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            requestCurrentLocation()
        } else {
            setGpsActive(false)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with request code 2222 get the same retry-or-reset handling as the intent sender
        // launcher. Every other code is ignored here.
        if (requestCode == 2222) {
            if (resultCode == Activity.RESULT_OK) {
                requestCurrentLocation()
            } else {
                setGpsActive(false)
            }
        }
    }

    /**
     * Active shows the toggle drawable and starts its animation on a later pass of the view queue.
     * Inactive swaps in the static drawable, which replaces the animated one.
     */
    private fun setGpsActive(isActive: Boolean) {
        if (isActive) {
            binding.locationCard.currentLocation.setBackgroundResource(R.drawable.ic_gps_toggle)
            view?.post { startBackgroundAnimation() }
        } else {
            binding.locationCard.currentLocation.setBackgroundResource(R.drawable.ic_gps_unselected)
        }
    }


    /**
     * AnimationDrawable.start has no effect while the animation is running, so it is stopped first
     * to make each call restart from the first frame. A background of any other type is left
     * alone.
     */
    private fun startBackgroundAnimation() {
        if (!isLayoutReady) return
        val animationDrawable = binding.locationCard.currentLocation.background
        if (animationDrawable is AnimationDrawable) {
            if (animationDrawable.isRunning) {
                animationDrawable.stop()
            }
            animationDrawable.start()
        }
    }


    /**
     * Set up before super.onCreate so the map SDK is ready with the current unit system before any
     * view work. The back callback is tied to this fragment's lifecycle and starts disabled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycleManager.initMapSdk(requireContext(), weatherViewModel.getUnitSystem())
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        super.onCreate(savedInstanceState)
    }

    /**
     * Negative offsets, which come from between collapsed and hidden, are clamped to 0, so the map
     * only moves up. Example: root height 1600 and offset 0.5 give 1600 / 2 * 0.5 = 400, so
     * translationY is -400. The logo keeps a 10dp left inset. For offsets from 0 to 1, its bottom
     * value is 0 below 0.5 and 1 from 0.5 up.
     */
    private fun applyMapOffset(offset: Float) {
        if (!isLayoutReady) return
        val clampedOffset = if (offset < 0) {
            0f
        } else {
            offset
        }
        val translation = -(binding.root.height / 2 * clampedOffset)
        mapView.translationY = translation
        mapView.wsiMap.mapSettings?.setLogoPosition(10.dpToPx, 0, 0, abs(clampedOffset.roundToInt()))
    }

    private val forecastSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {


            // Back is only handled by this fragment while the sheet is not half-expanded, so a
            // back press returns it to half-expanded. Swipe analytics fire only for a real change
            // with neither end HIDDEN. They must run before the when block, because
            // onSheetStateChanged reads the old sheetState to pick a direction. Dragging and
            // settling states are passed on too but ignored there.
            override fun onStateChanged(view: View, newState: Int) {
                if (!isLayoutReady) return
                val forecastFragment = forecastFragment ?: return
                backPressedCallback.isEnabled = newState != BottomSheetBehavior.STATE_HALF_EXPANDED
                setRadarVisibleState(newState == BottomSheetBehavior.STATE_HIDDEN)
                if (newState != sheetState && sheetState != BottomSheetBehavior.STATE_HIDDEN && newState != BottomSheetBehavior.STATE_HIDDEN) {
                    onSheetStateChanged(newState)
                }
                when (newState) {
                    // At half-expanded, alerts are turned off, the bottom navigation is shown,
                    // alerts are reset in the forecast and the radar controls are hidden.
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        weatherViewModel.alertsShown.value = false
                        setBottomNavHidden(false)
                        forecastFragment.resetAlerts()
                        setRadarVisibleState(false)
                        sheetState = newState
                    }

                    // Collapsed moves the MotionLayout to its start, hides the navigation, and has
                    // the forecast fragment show the radar ad.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        weatherViewModel.alertsShown.value = false
                        setBottomNavHidden(true)
                        binding.motionLayout.transitionToStart()
                        forecastFragment.showRadarAd(radarAdManager)
                        setRadarVisibleState(true)
                        sheetState = newState
                    }

                    // Hidden is full-screen radar: the MotionLayout goes to its end and a radar ad
                    // is loaded into this fragment's own container.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        weatherViewModel.alertsShown.value = false
                        setBottomNavHidden(true)
                        binding.motionLayout.transitionToEnd()
                        radarAdManager.loadAd(
                            binding.radarAdContainer,
                            weatherViewModel.buildAdConfig(REQUEST_TYPE_RADAR)
                        )
                        setRadarVisibleState(true)
                        sheetState = newState
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setBottomNavHidden(false)
                        setRadarVisibleState(false)
                        sheetState = newState
                    }
                }
            }

            // topOffset is the sheet's top inside its parent. halfExpandedOffset and peekOffset
            // are the tops for the half-expanded and collapsed states. Example: height 2000, ratio
            // 0.5 and peek 300 give 1000 and 1700.
            override fun onSlide(view: View, slideOffset: Float) {
                if (!isLayoutReady) return

                forecastState = slideOffset

                val topOffset = view.top
                val halfExpandedOffset = halfExpandedOffset(view)
                val peekOffset = peekOffset(view)

                applyMapOffset(slideOffset)

                forecastFragment?.let { weatherForecast ->
                    if (weatherViewModel.alertsShown.value == true) {
                        // While the alerts are shown, a top of 0 means fully expanded, so the video
                        // is hidden. Between half-expanded and peek, the alert transition runs.
                        if (topOffset == 0) {

                            weatherForecast.hideVideo()
                        } else if (topOffset >= halfExpandedOffset) {
                            // Between half-expanded and peek, progress runs from 0 to 1. With the
                            // example numbers, a top of 1350 gives (1350 - 1000) / 700 = 0.5.
                            val range = peekOffset.toFloat() - halfExpandedOffset
                            val progress = (topOffset - halfExpandedOffset) / range
                            weatherForecast.applyAlertTransition(progress)
                        } else {
                            // Above half-expanded, the video is given the height the sheet has
                            // moved past the half-expanded line. For example, a top of 600 gives
                            // 400.
                            val height = halfExpandedOffset - topOffset
                            weatherForecast.showVideo(if (height < 0) 0 else height)
                        }
                    } else {

                        if (topOffset < halfExpandedOffset) {
                            // Above half-expanded the video translates by top over
                            // halfExpandedOffset. For example, a top of 500 with an offset of 1000
                            // gives 0.5.
                            val fraction = topOffset.toFloat() / halfExpandedOffset
                            weatherForecast.translateVideo(fraction)
                        } else {
                            val range = peekOffset.toFloat() - halfExpandedOffset
                            val progress = (topOffset - halfExpandedOffset) / range
                            weatherForecast.applyAlertTransition(progress)
                        }
                    }
                }

                // Slide offsets from 0 down to -1 cover collapsed to hidden. Negating them drives
                // the MotionLayout, so a hidden sheet sets progress 1.
                if (slideOffset <= 0) {
                    binding.motionLayout.progress = -slideOffset
                }
            }

            // Only called from this callback, which is registered only after forecastSheet is
            // assigned, so the non-null assertion holds in sheet mode.
            private fun peekOffset(view: View): Int {
                return view.height - forecastSheet!!.peekHeight
            }

            private fun halfExpandedOffset(view: View): Int {
                return (view.height * (1 - forecastSheet!!.halfExpandedRatio)).toInt()
            }
        }

    private val radarSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {

            // On hiding, the navigation comes back only if the forecast sheet is open, and the
            // radar controls come back only if the forecast is collapsed. Expanding a panel hides
            // both.
            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        if (forecastSheet?.state == BottomSheetBehavior.STATE_EXPANDED ||
                            forecastSheet?.state == BottomSheetBehavior.STATE_HALF_EXPANDED
                        ) {
                            setBottomNavHidden(false)
                        }
                        setRadarVisibleState(forecastSheet?.state == BottomSheetBehavior.STATE_COLLAPSED)
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setRadarVisibleState(false)
                        setBottomNavHidden(true)
                    }
                }
            }

            override fun onSlide(view: View, slideOffset: Float) = Unit
        }

    /**
     * Enabled only by the forecast sheet callback, so in MotionLayout mode it stays disabled and
     * back presses go elsewhere.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (forecastSheet?.state != BottomSheetBehavior.STATE_HALF_EXPANDED) {
                forecastSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
    }

    /**
     * Any translation other than exactly 0 counts as hidden, including mid-animation. A missing
     * navigation view also reports hidden, because null differs from 0f.
     */
    private fun isBottomNavHidden(): Boolean {
        return bottomNavigation()?.translationY != 0f
    }

    private fun setBottomNavHidden(hidden: Boolean) {
        bottomNavigation()?.let { nav ->
            if (hidden && nav.y == nav.height.toFloat() || !hidden && nav.y == 0f) {
                return
            }
            val translation = if (hidden) nav.height.toFloat() else 0f
            nav.animate().translationY(translation).setDuration(350L)
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        }
    }
    /**
     * Found in the activity's layout. Returns null when that view is not there, and
     * requireActivity throws if the fragment is detached.
     */
    private fun bottomNavigation(): BottomNavigationView? {
        return requireActivity().findViewById(R.id.bottomNavigation)
    }

    /**
     * Hidden goes back to collapsed. Every other state, including expanded, switches to hidden
     * full screen. Each toggle swaps the icon and records the matching click type.
     */
    private fun onFullScreenClick(fullScreen: ImageView) {
        val forecastSheet = forecastSheet ?: return
        if (forecastSheet.state == BottomSheetBehavior.STATE_HIDDEN) {
            fullScreen.setImageResource(R.drawable.ic_full_screen)
            forecastSheet.state = BottomSheetBehavior.STATE_COLLAPSED
            analyticsManager.trackClick(ActionModule.WEATHER_CLICK, WeatherClickType.RADAR_DEFAULT.toString())
        } else {
            fullScreen.setImageResource(R.drawable.ic_collapse_full_screen)
            setBottomNavHidden(true)
            forecastSheet.state = BottomSheetBehavior.STATE_HIDDEN
            analyticsManager.trackClick(ActionModule.WEATHER_CLICK, WeatherClickType.RADAR_FULL_SCREEN.toString())
        }
    }

    /**
     * Expanded counts as a swipe up and collapsed as a swipe down. For half-expanded, the
     * direction depends on the old state: down when coming from expanded, up otherwise.
     */
    private fun onSheetStateChanged(newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> analyticsManager.trackSwipe(
                ActionModule.RADAR_SWIPE,
                SwipeDirection.SWIPE_UP,
                Template.WEATHER_LANDING,
                "weather"
            )

            BottomSheetBehavior.STATE_COLLAPSED -> analyticsManager.trackSwipe(
                ActionModule.RADAR_SWIPE,
                SwipeDirection.SWIPE_DOWN,
                Template.WEATHER_LANDING,
                "weather"
            )

            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                val direction = if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
                    SwipeDirection.SWIPE_DOWN
                } else {
                    SwipeDirection.SWIPE_UP
                }
                analyticsManager.trackSwipe(ActionModule.RADAR_SWIPE, direction, Template.WEATHER_LANDING, "weather")
            }
        }
    }

    /**
     * Each key refreshes only the matching part of the map. A map type change also redraws the
     * legend, because legend images depend on the light or dark theme.
     */
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                KEY_SELECTED_OVERLAYS -> updateGeoOverlays()
                KEY_SELECTED_LAYER -> refreshRadarLayers()
                KEY_MAP_TYPE -> {
                    applyMapType()
                    updateRadarLegend()
                }
            }
        }

    /**
     * A null selection is treated as empty, so every overlay is turned off. An overlay is only
     * switched when its state differs, so repeated calls change nothing.
     */
    private fun updateGeoOverlays() {
        val overlays: List<String> =
            (preferenceStorage.selectedOverlays ?: emptySet()).toList()

        mapView.wsiMap.allGeoOverlays.forEach { geoOverlay ->
            if (overlays.contains(geoOverlay.name)) {
                if (!geoOverlay.isTurnedOn(mapView)) {
                    geoOverlay.turnOnOverlay(mapView)
                }
            } else {
                if (geoOverlay.isTurnedOn(mapView)) {
                    geoOverlay.turnOffOverlay(mapView)
                }
            }
        }
    }

    /**
     * Quiet no-op until the map is ready, authorized and a location has been received. Because
     * onResume calls it, the forecast is requested again on each resume.
     */
    private fun pushLocationToViewModel() {
        if (!mapView.isReady) {
            return
        }
        if (!WSIMapView.isAuthorized()) {
            return
        }
        if (currentLatLng == null) {
            return
        }
        weatherViewModel.fetchWeatherForecast(currentLatLng!!)
    }


    /**
     * Only true expands the sheet, so the false values written by the sheet callback never trigger
     * it.
     */
    private val expandObserver = Observer<Boolean> {
        if (true == it) {
            forecastSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The emitted value is ignored: any emission steps an expanded sheet back to half-expanded.
     */
    private val collapseObserver = Observer<Boolean> {
        if (forecastSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
            forecastSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    /**
     * MAIN_ORDERED has EventBus queue the call on the main thread. Each camera change clears
     * callouts. The GPS icon is reset unless a location move is loading, so user pans clear the
     * selected state but applyLocation's own animation does not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onCameraChanged(ignored: CameraChangedEvent) {
        binding.geoCallOut.removeAllViews()
        if (!weatherViewModel.isLoadingValue()) {
            binding.locationCard.currentLocation.setBackgroundResource(R.drawable.ic_gps_unselected)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.fullScreen -> onFullScreenClick(view as ImageView)
            R.id.locations -> showLocationSettings()
            R.id.currentLocation -> {
                // When the last applied location is already the device location, the map just
                // re-centres on it with no new GPS request.
                if (savedLocation != null && savedLocation?.isCurrentLocation() == true) {
                    applyLocation(savedLocation!!)
                } else {
                    locationViewModel.isRequestingLocation = true
                    setGpsActive(true)
                    requestCurrentLocation()
                }
            }

            // Shows or hides the legend image.
            R.id.info_button -> {
                binding.radarLegend.isVisible = !binding.radarLegend.isVisible
            }
        }
    }

    /**
     * Only MotionLayout mode reacts here: loading is switched on and then off on the map view's
     * next pass.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isMotionLayout()) {
            return
        }
        weatherViewModel.setLoading(true)
        mapView.post { weatherViewModel.setLoading(false) }
    }

    /**
     * The behaviors are null in MotionLayout mode, so the safe calls skip removal there.
     */
    override fun onDestroy() {
        forecastSheet?.removeBottomSheetCallback(forecastSheetCallback)
        radarSheet?.removeBottomSheetCallback(radarSheetCallback)
        super.onDestroy()
    }

    /**
     * The bottom navigation is shown again so the next screen does not inherit a hidden bar. The
     * preference listener registered in onViewCreated is removed.
     */
    override fun onDestroyView() {
        setBottomNavHidden(false)
        (preferenceStorage as SharedPreferenceStorage).unregisterPreferenceChangeListener(preferenceListener)
        super.onDestroyView()
    }

    /**
     * Registration is paired with onResume, so camera events only arrive while the fragment is
     * resumed. The bus is reached through the map view.
     */
    override fun onPause() {
        super.onPause()
        eventBus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        eventBus.register(this)
        pushLocationToViewModel()
        analyticsManager.trackWeatherScreen()
    }

    /**
     * Written only while the view and layout are alive. The motion state, the forecast offset and
     * radar visibility, and the navigation state are read back under the same keys in
     * onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isViewReady() && isLayoutReady) {
            mapView.onSaveInstanceState(outState)
            if (isMotionLayout()) {
                outState.putInt("motion_layout_state", binding.motionLayout.currentState)
            } else {
                outState.putFloat("forecast_state", forecastState)
                outState.putBoolean("radar_visibility", radarVisible)
            }
            outState.putBoolean("bottom_nav_state", isBottomNavHidden())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is set first so that posted steps queued during setup are allowed to run. Map
        // state is restored from savedInstanceState before the delegates and ready callback are
        // attached.
        isLayoutReady = true
        lifecycleManager.setMapView(binding.mapView)
        preferenceStorage.lastHomePage = HomePage.WEATHER.value
        mapView.onCreate(savedInstanceState)
        mapView.setDelegate(NbcGeoCallOutView(binding.geoCallOut))
        mapView.setOnMapReadyCallback(mapReadyCallback)
        mapView.setGeoOverlays(weatherViewModel.savedLocations)
        viewLifecycleOwner.lifecycle.addObserver(lifecycleManager)
        weatherViewModel.alertsShown.observe(viewLifecycleOwner, expandObserver)
        weatherViewModel.collapseForecast.observe(viewLifecycleOwner, collapseObserver)
        // A new forecast while collapsed replays onSlide with offset 0 after layout, so the video
        // and alert layout match the new content.
        weatherViewModel.weatherForecast.observe(viewLifecycleOwner) {
            if (forecastSheet?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.weatherForecast.post {
                    if (!isLayoutReady) return@post
                    forecastSheetCallback.onSlide(binding.weatherForecast, 0f)
                }
            }
        }
        // When the radar ad fails, the peek height falls back to 119dp and the ad container is
        // hidden.
        radarAdManager.setOnAdFailedListener {
            forecastSheet?.setPeekHeight(119.dpToPx)
            binding.radarAdContainer.visibility = View.GONE
        }
        binding.infoButton.setOnClickListener(this)
        binding.locationCard.locations.setOnClickListener(this)
        binding.locationCard.currentLocation.setOnClickListener(this)
        if (isMotionLayout()) {
            binding.motionLayout.addTransitionListener(MotionTransitionListener())
            if (savedInstanceState != null) {
                // getInt returns 0 when the key is missing. Any value other than the start state
                // is restored by moving to the end, with the navigation hidden on the next frame.
                val motionState = savedInstanceState.getInt("motion_layout_state")
                if (binding.motionLayout.startState != motionState) {
                    binding.motionLayout.transitionToEnd()
                    view.post { setBottomNavHidden(true) }
                }
            }
        } else {
            binding.fullScreen.setOnClickListener(this)
            val behavior = BottomSheetBehavior.from(binding.weatherForecast)
            behavior.addBottomSheetCallback(forecastSheetCallback)
            // The sheet starts half-expanded. sheetState is set to match, so that state is not
            // counted as a change in analytics.
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            sheetState = BottomSheetBehavior.STATE_HALF_EXPANDED
            // Runs after layout, by which time forecastSheet has been assigned below. Example: a
            // ratio of 0.5 shifts the map up by a quarter of the root height. The saved offset is
            // then replayed through onSlide, and the navigation and radar state are restored.
            binding.root.post {
                if (!isLayoutReady) return@post
                applyMapOffset(behavior.halfExpandedRatio)
                if (savedInstanceState != null) {
                    forecastState = savedInstanceState.getFloat("forecast_state")
                    forecastSheetCallback.onSlide(binding.weatherForecast, forecastState)
                    setBottomNavHidden(savedInstanceState.getBoolean("bottom_nav_state", false))
                    setRadarVisibleState(savedInstanceState.getBoolean("radar_visibility", false))
                }
            }
            forecastSheet = behavior
            val containerBehavior = BottomSheetBehavior.from(binding.container)
            containerBehavior.addBottomSheetCallback(radarSheetCallback)
            // The settings panel sheet starts hidden until a panel is shown.
            containerBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            radarSheet = containerBehavior
        }
        binding.layerMenuRv.adapter = layerSettingsAdapter
        (preferenceStorage as SharedPreferenceStorage).registerPreferenceChangeListener(preferenceListener)
    }

    private fun applyLocation(location: Location2) {
        // Both radar timelines are rebound to the map and dispatcher. The forecast timeline is
        // reset first.
        binding.radarTimeline.bindMapView(mapView, radarDispatcher)

        forecastFragment?.radarTimeLine?.apply {
            resetTimeline()
            bindMapView(mapView, radarDispatcher)
        }

        // Posted so the marker and camera work runs on the map view's queue. The previous marker
        // is removed so only one location marker stays on the map. The camera animates to zoom
        // 9.5, and cameraCallback ends the loading state.
        mapView.post {
            if (!isLayoutReady) return@post
            weatherViewModel.setLoading(true)
            postGpsIconRefresh()

            // The map SDK needs its own LatLng type. currentLatLng keeps the Mapbox type for
            // forecast requests.
            val latLng = com.weather.pangea.geom.LatLng(
                location.latitude,
                location.longitude
            )
            radarMarker?.let {
                mapView.wsiMap.removeMarker(it)
            }
            radarMarker = mapView.wsiMap.addCurrentLocationMarker(latLng, location.isCurrentLocation())
            mapView.wsiMap.animateToLocation(latLng, 9.5, cameraCallback)
        }
    }

    private fun postGpsIconRefresh() {
        view?.post { updateGpsIcon() }
    }

    private fun updateGpsIcon() {
        if (!isLayoutReady) return
        // The selected icon appears only when the applied location is the device location.
        val isCurrentLocation = savedLocation?.isCurrentLocation() == true
        val iconRes = if (isCurrentLocation) {
            R.drawable.ic_gps_selected
        } else {
            R.drawable.ic_gps_unselected
        }
        binding.locationCard.currentLocation.setBackgroundResource(iconRes)
    }

    /**
     * The stored name is compared with each type's title. A null or unknown name falls back to
     * LIGHT.
     */
    private fun applyMapType() {
        val mapTypeName = preferenceStorage.mapType
        mapView.wsiMap.setMapType(
            when (mapTypeName) {
                WSIMapType.LIGHT.title -> WSIMapType.LIGHT
                WSIMapType.DARK.title -> WSIMapType.DARK
                WSIMapType.SATELLITE_DARK.title -> WSIMapType.SATELLITE_DARK
                else -> WSIMapType.LIGHT
            }
        )
    }

    /**
     * Nothing is selected while the layer list is empty. If a stored name is missing from the
     * list, it is inserted at the front. With more than 3 items, the first is dropped first, so a
     * list of 4 becomes 3 and then 4 again. The new item is selected directly.
     */
    private fun refreshRadarLayers() {
        val savedRadarName = preferenceStorage.selectedLayer.orEmpty()
        if (layerList.isEmpty()) {
            return
        }
        val selectedItem = if (savedRadarName.isNotEmpty() && layerList.none { it.layerName == savedRadarName }) {
            if (layerList.size > 3) {
                layerList.removeAt(0)
            }
            val value = requireContext().layerNameFor("wsi_Layer", savedRadarName)
            val item = RadarLayerItem(
                savedRadarName,
                value,
                layerIconRes(savedRadarName)
            )
            layerList.add(0, item)
            if (isMotionLayout()) {
                layerSettingsAdapter.setLayers(layerList)
            }
            selectRasterLayer(savedRadarName)
            return
        } else {
            // With no stored name, the default comes from config. If it equals LAYER_RADAR,
            // default_layer is used, otherwise live_radar. The choice is written back to
            // preferences.
            var selectedValue = savedRadarName
            if (selectedValue.isEmpty()) {
                val liveRadarName = getString(R.string.live_radar)
                val defaultLayer = getString(R.string.default_layer)


                selectedValue = if (configUtils.getDefaultLayer() == LAYER_RADAR) {
                    defaultLayer
                } else {
                    liveRadarName
                }
                preferenceStorage.setSelectedLayer(selectedValue)
            }
            selectedValue
        }
        if (isMotionLayout()) {
            layerSettingsAdapter.setLayers(layerList)
        }
        selectRasterLayer(selectedItem)
    }

    /**
     * Live radar has no raster of its own: it shows the default_layer raster with smart radar
     * enabled. Any other name disables smart radar. A name not among the available rasters changes
     * nothing.
     */
    private fun selectRasterLayer(selected: String) {
        var target = selected
        val isLiveRadar = target == getString(R.string.live_radar)
        if (isLiveRadar) {
            target = getString(R.string.default_layer)
        }
        val wsiMap = mapView.wsiMap
        val layers = wsiMap.availableRasterLayers
        val layer = layers.find { it.name == target } ?: return
        mapView.smartRadarManager?.setDefaultRaster(DEFAULT_RASTER)
        wsiMap.setActiveRasterLayer(layer, mapView)
        mapView.smartRadarManager?.setEnabled(isLiveRadar)
        updateRadarLegend(layer)
    }


    /**
     * The default argument reads the stored layer at call time. Layers in noLegendLayers leave the
     * image unchanged. RadarOverSatellite uses the precipitation legend. Other layers use the SDK
     * legend name with a theme suffix, so a name abc on a dark map gives abc_dark. Without an SDK
     * name, the road index legend is used.
     */
    private fun updateRadarLegend(rasterLayer: WSIMapRasterLayer? = selectedRasterLayer()) {
        if (!mapView.isReady) {
            return
        }
        val mapType = preferenceStorage.mapType
        val isLightTheme = mapType.isNullOrEmpty() || mapType == WSIMapType.LIGHT.title
        if (hasLegend(rasterLayer?.name)) {
            val legendName = if (rasterLayer?.name == LAYER_RADAR_OVER_SATELLITE) {
                if (isLightTheme) LEGEND_PRECIPITATION_LIGHT else LEGEND_PRECIPITATION_DARK
            } else {
                val legendDrawable = if (isLightTheme) {
                    LEGEND_ROAD_INDEX_LIGHT
                } else {
                    LEGEND_ROAD_INDEX_DARK
                }
                val legend = rasterLayer?.getLegendName(
                    mapView.wsiMap.activeRasterLayerTimeDisplayMode,
                    true
                )
                if (legend.isNullOrEmpty()) {
                    legendDrawable
                } else {
                    if (isLightTheme) "${legend}_light" else "${legend}_dark"
                }
            }
            // Legend names are resolved as drawable resource names. getIdentifier returns 0 when
            // no such drawable exists.
            binding.radarLegend.setImageResource(
                resources.getIdentifier(
                    legendName,
                    "drawable",
                    requireContext().packageName
                )
            )
        }
    }

    /**
     * A null name is not in the array, so it counts as having a legend.
     */
    private fun hasLegend(rasterName: String?): Boolean {
        return !resources.getStringArray(R.array.noLegendLayers)
            .contains(rasterName)
    }

    /**
     * Runs only while live radar is the stored layer. The row label becomes the saved location
     * whose name matches the active raster, or a generic local radar name. A missing live radar
     * row gives index -1, so position 0 is passed.
     */
    private fun syncRadarLayerName(rasterLayer: WSIMapRasterLayer?) {
        val savedName = preferenceStorage.selectedLayer
        val liveRadarName = getString(R.string.live_radar)
        if (savedName != liveRadarName || !isLayoutReady) {
            return
        }
        val selectedPosition = layerList.indexOfFirst {
            it.layerName == liveRadarName
        }
        val layer = weatherViewModel.savedLocations?.firstOrNull {
            it.name == rasterLayer?.name
        }
        val name = layer?.name ?: getString(R.string.current_local_radar_name)
        layerSettingsAdapter.updateLiveRadarName(name, selectedPosition + 1)
    }

    /**
     * Only completions at the ends are acted on. Progress 1 enters full screen, shows the ad
     * container and loads a radar ad. Progress 0 restores the icon, hides the ad and shows the
     * navigation.
     */
    inner class MotionTransitionListener : TransitionAdapter() {
        override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
            if (motionLayout.progress == 1f) {
                binding.fullScreen.setImageResource(R.drawable.ic_collapse_full_screen)
                setBottomNavHidden(true)
                binding.radarAdContainer.visibility = View.VISIBLE
                radarAdManager.loadAd(
                    binding.radarAdContainer,
                    weatherViewModel.buildAdConfig(REQUEST_TYPE_RADAR)
                )
            }
            if (motionLayout.progress == 0f) {
                binding.fullScreen.setImageResource(R.drawable.ic_full_screen)
                binding.radarAdContainer.visibility = View.GONE
                setBottomNavHidden(false)
            }
        }
    }

    inner class SmartRadarListener : SmartRadarManager.OnSmartRadarListener {

        /**
         * The radar site is matched against saved locations, ignoring case. A mobile type gets the
         * storm ranger pin, and every other match gets the fixed radar icon for either theme. With
         * no saved locations or no match it returns 0.
         */
        fun findRadarIconRes(site: String, isLight: Boolean): Int {
            val savedLocations = weatherViewModel.savedLocations ?: return 0
            for (location in savedLocations) {
                if (location.site.equals(site, true)) {
                    return if ("mobile".equals(location.type, true)) {
                        R.drawable.ic_storm_ranger_pin
                    } else {
                        if (isLight) {
                            R.drawable.ic_fixedradar_app_icon
                        } else {
                            R.drawable.ic_fixedradar_app_icon
                        }
                    }
                }
            }
            return 0
        }

        /**
         * Offline radars return false and keep their marker as it is. For online ones, the icon is
         * replaced only when a saved location matches the site.
         */
        override fun onSetMarker(
            marker: WSIMarkerView,
            radarStatus: RadarStatus,
            z2: Boolean,
            markersShown: Boolean
        ): Boolean {
            if (!radarStatus.isOnline) {
                return false
            }
            Timber.d("onSetMarker: ${radarStatus.isOnline} $markersShown")

            val mapType = preferenceStorage.mapType
            val isLightTheme = (mapType.isNullOrEmpty() || mapType == WSIMapType.LIGHT.title)
            val iconRes = findRadarIconRes(radarStatus.site, isLightTheme)

            if (iconRes != 0) {
                ContextCompat.getDrawable(requireContext(), iconRes)?.let {
                    val iconBuilder = IconBuilder(it)
                    iconBuilder.setAnchor(Anchor.CENTER)
                    marker.setIcon(iconBuilder.build())
                }
            }
            return true
        }

        override fun onShowMarkerInfo(wsiMapView: WSIMapView, marker: WSIMarkerView, p3: Int) {
            Timber.d("onShowMarkerInfo: ${wsiMapView.wsiMap.activeRasterLayer}")
        }

        override fun onStatusError(statusMsg: StatusMsg) {
            Timber.d("onStatusError: $statusMsg")
        }

        /**
         * Once statuses load, the live radar label is synced with the active raster, but only
         * while the view, layout and map are all alive.
         */
        override fun onStatusLoaded(status: Collection<RadarStatus>) {
            Timber.d("onStatusLoaded: $status")
            if (!isViewReady() || !isLayoutReady || !mapView.isReady) return
            syncRadarLayerName(mapView.wsiMap.activeRasterLayer)
        }


        override fun onStatusChanged(status: Collection<RadarStatus>) {
            Timber.d("onStatusChanged: $status")
        }

        override fun onShowMarkers(
            smartRadarManager: SmartRadarManager,
            wsiMap: WSIMap
        ): Boolean {
            return true
        }
    }

    /**
     * Removes the layer settings panel if it is present and hides the container. Does nothing when
     * no fragment has that tag.
     */
    private fun removeLayerSettings() {
        childFragmentManager.findFragmentByTag(MapLayerSettingsFragment::class.java.name)?.let {
            childFragmentManager.beginTransaction().also { ft ->
                ft.remove(it)
            }.commitAllowingStateLoss()
            binding.container.isVisible = false
        }
    }


    /**
     * Maps live radar to the default_layer raster, like selectRasterLayer. Returns null when
     * nothing is stored or the raster is not available.
     */
    private fun selectedRasterLayer(): WSIMapRasterLayer? {
        var rawTarget = preferenceStorage.selectedLayer
        if (rawTarget == getString(R.string.live_radar)) {
            rawTarget = getString(R.string.default_layer)
        }
        val layers = mapView.wsiMap.availableRasterLayers
        return layers.find { it.name == rawTarget }

    }

    /**
     * Hiding clears callouts and empties the layer menu. Showing reveals the info button, legend
     * and full-screen control and refills the menu from layerList.
     */
    private fun setRadarVisibleState(visible: Boolean) {
        if (!visible) {
            binding.geoCallOut.removeAllViews()
        }
        radarVisible = visible
        binding.infoButton.isVisible = visible
        binding.radarLegend.isVisible = visible
        binding.fullScreen.isVisible = visible
        if (visible) {
            layerSettingsAdapter.setLayers(layerList)
        } else {
            layerSettingsAdapter.clearLayers()
        }
    }


    /**
     * The KEY_ values are compared with the keys the preference listener receives. LAYER_RADAR is
     * compared with the configured default layer. DEFAULT_RASTER goes to the smart radar manager.
     * The LEGEND_ names are drawable names resolved in updateRadarLegend.
     */
    companion object {
        const val REQUEST_TYPE_RADAR = "RADAR AD"
        private const val LAYER_RADAR = "wsisdk_LayerRadar"
        private const val DEFAULT_RASTER = "Radar"
        private const val KEY_SELECTED_OVERLAYS = "SELECTED_OVERLAYS"
        private const val KEY_SELECTED_LAYER = "SELECTED_LAYER"
        private const val KEY_MAP_TYPE = "MAP_TYPE"
        private const val LAYER_RADAR_OVER_SATELLITE = "RadarOverSatellite"
        private const val LEGEND_PRECIPITATION_LIGHT = "legendsprecipitation4_light"
        private const val LEGEND_PRECIPITATION_DARK = "legendsprecipitation4_dark"
        private const val LEGEND_ROAD_INDEX_LIGHT = "legendsroadindex_light"
        private const val LEGEND_ROAD_INDEX_DARK = "legendsroadindex_dark"
    }
}
