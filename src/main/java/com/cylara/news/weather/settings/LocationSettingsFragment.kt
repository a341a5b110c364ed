/*
 * Shows the user's saved weather locations and lets them add new ones through a city search,
 * either embedded in a parent screen or inside a bottom sheet. Text typed in the search box goes
 * to the activity-scoped LocationViewModel, whose search-results and saved-locations LiveData feed
 * the two RecyclerView adapters. Adapter callbacks go back to the view model to save, reorder,
 * delete or update locations. Current-location toggles run through the view model's permission and
 * settings flows, and their results return through the registered activity-result launchers. A
 * single back-press callback, enabled only in some layouts, clears search focus, hides an expanded
 * sheet or closes the panel.
 */
package com.cylara.news.weather.settings

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.extensions.FragmentViewBindingPropertyDelegate
import com.cylara.news.core.extensions.hideKeyboard
import com.cylara.news.core.extensions.scheduleLocationUpdates
import com.cylara.news.core.extensions.toPx
import com.cylara.news.core.utils.LocationPermissionUtils
import com.cylara.news.data.room.model.Location2
import com.cylara.news.data.room.model.isCurrentLocation
import com.cylara.news.data.room.model.isMarketLocation
import com.cylara.news.data.room.model.isTemporary
import com.cylara.news.home.R
import com.cylara.news.home.databinding.FragmentLocationSettingsBinding
import com.cylara.news.network.ApiResponse
import com.cylara.news.weather.LocationUpdateUtils
import com.cylara.news.weather.LocationViewModel
import com.cylara.news.weather.PermissionRationaleDialog
import com.cylara.news.weather.WeatherFragment
import com.cylara.news.weather.twcalerts.TwcAlertsManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(SettingsBaseFragment::class)
class LocationSettingsFragment: Hilt_LocationSettingsFragment(R.layout.fragment_location_settings) {

    companion object {
        /**
         * Argument key read in onCreate; when true, search, organize and footer are hidden and the
         * adapter is built in alerts mode.
         */
        private const val ARG_IS_WEATHER_ALERTS = "args_is_weather_alerts"
    }

    /**
     * The teardown lambda runs when the view is destroyed and empties the location adapter's list
     * first; a new LocationAdapter is built in every onViewCreated, while searchAdapter is a field
     * reused across views.
     */
    private val binding: FragmentLocationSettingsBinding by FragmentViewBindingPropertyDelegate(
        this,
        FragmentLocationSettingsBinding::bind
    ) { viewBinding ->
        locationAdapter?.submitList(emptyList())
        // Detach the RecyclerView adapters when the view is destroyed
        viewBinding.searchList.list.adapter = null
        viewBinding.locationList.list.adapter = null
    }

    /**
     * Null until onViewCreated; toggleOrganizeMode and the 10-location check force-unwrap it, so
     * they must only run while a view exists.
     */
    private var locationAdapter: LocationAdapter? = null

    /**
     * Scoped to the activity, so search results and saved locations are shared with other
     * fragments and outlive this fragment's view.
     */
    private val locationViewModel: LocationViewModel by activityViewModels()

    /**
     * Set only in bottom-sheet layout; it stays null when embedded or when the sheet lookup fails,
     * and every use goes through ?. so those calls do nothing then.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Filled by requestLocation's callback; the next locations emission schedules location updates
     * once and resets it to false.
     */
    private var backgroundPermissionRequested: Boolean = false
    private var isWeatherAlerts: Boolean = false

    /**
     * Assigned in onViewCreated; toggleOrganizeMode must not run before then.
     */
    private lateinit var locationTouchCallBack: LocationTouchCallBack

    /**
     * Launchers are created as property initializers so they are registered during construction,
     * before the fragment is created, as the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        onPermissionsResult(permissions)
    }

    /**
     * Single-permission launcher handed to the view model for the background-location request; its
     * answer goes to onBackgroundPermissionResult.
     */
    private val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onBackgroundPermissionResult(granted)
    }

    /**
     * Starts disabled so back presses get default handling until the sheet is expanded or the
     * fragment is embedded outside the locationSettings destination. Branch order matters: a
     * focused search box is handled first, then an expanded sheet, and only then does the panel
     * close.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            when {
                binding.searchBoxLayout.searchView.isFocused -> {
                    binding.searchBoxLayout.searchView.clearFocus()
                    binding.searchBoxLayout.searchView.hideKeyboard()
                }

                bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED -> {
                    // Hiding the sheet fires onStateChanged, which disables this callback again.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }

                else -> collapseOrDismiss()
            }
        }
    }

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var twcAlertsManager: TwcAlertsManager

    @Inject
    lateinit var locationUpdateUtils: LocationUpdateUtils

    private val locationPickerListener = object : SearchAdapter.OnLocationClickListener, AddLocationFragment.DismissListener {

        // The limit counts the location adapter's items; with 10 already shown the
        // max_count_reached message appears instead of the add dialog. The add dialog gets this
        // object as its dismiss listener so onDismiss runs when it closes.
        override fun onLocationClick(location: Location2) {
            // At most 10 saved locations
            if (locationAdapter?.itemCount!! >= 10) {
                MessageDialogFragment.newInstance(getString(R.string.max_count_reached))
                    .show(childFragmentManager, MessageDialogFragment::class.java.simpleName)
            } else {
                AddLocationFragment.newInstance(location).setDismissListener(this)
                    .show(childFragmentManager, AddLocationFragment::class.java.simpleName)
            }
        }

        override fun onDismiss() {
            // Clearing text and focus goes through onSearchFocusChanged to restore the saved list;
            // scheduling is skipped when the fragment has no context.
            clearSearch()
            context?.scheduleLocationUpdates(preferenceStorage)
        }
    }

    private val locationAdapterListener = object : LocationAdapter.Listener {

        override fun onLocationsChanged(locations: ArrayList<Location2>) {
            // The adapter passes the full reordered list; the view model persists it, and the
            // saved list comes back through locationsObserver.
            locationViewModel.saveLocations(locations)
        }

        override fun onRequestLocation(checked: Boolean) {
            // Checked starts the foreground location flow; unchecked asks the view model for
            // background permission and redraws row 0 in its callback.
            if (checked) {
                requestCurrentLocation()
            } else {
                locationViewModel.requestBackgroundLocationPermission(this@LocationSettingsFragment, locationPermissionLauncher) {
                    refreshAdapter()
                }
            }
        }

        override fun onLocationClicked(location: Location2) {
            // Locations that are not removable are kept and a message dialog explains why.
            if (location.isRemovable()) {
                locationViewModel.deleteLocation(location)
            } else {
                MessageDialogFragment.newInstance(getString(R.string.delete_location_msg))
                    .show(childFragmentManager, MessageDialogFragment::class.java.simpleName)
            }
        }

        override fun onLocationDeleted(location: Location2) {
            locationViewModel.deleteLocation(location)
            context?.scheduleLocationUpdates(preferenceStorage)
        }
    }

    /**
     * Created once per fragment instance, so it survives view recreation and is reattached in
     * onViewCreated.
     */
    private val searchAdapter = SearchAdapter(locationPickerListener)

    /**
     * Both observers are registered with viewLifecycleOwner, so they detach automatically when
     * each view is destroyed.
     */
    private val searchResultsObserver = Observer<ApiResponse<ArrayList<Location2>?>> { response ->
        onSearchResultsChanged(response)
    }

    private val locationsObserver = Observer<List<Location2>> { locations ->
        onLocationsChanged(locations)
    }

    /**
     * Handles location-settings resolution prompts; only RESULT_OK retries the current-location
     * request.
     */
    private val intentSenderLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { activityResult ->
        onStartIntentResult(activityResult)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Save the arguments
        isWeatherAlerts = arguments?.getBoolean(ARG_IS_WEATHER_ALERTS, false) ?: false
        // Tied to the fragment's lifecycle, so the callback only acts while the fragment is
        // started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onPause() {
        super.onPause()
        // Stop the TwcAlertsManager
        twcAlertsManager.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Remove search from weather alerts
        updateSearchVisibility()
        // Built fresh for each view so it never points at a destroyed view's RecyclerView.
        locationAdapter = LocationAdapter(locationAdapterListener, isWeatherAlerts)
        locationTouchCallBack = LocationTouchCallBack(locationAdapter!!)

        // Always attached, but dragging stays off until organize mode enables the callback.
        ItemTouchHelper(locationTouchCallBack).attachToRecyclerView(binding.locationList.list)
        binding.searchBoxLayout.searchView.hint = getString(R.string.search_city_hint)
        // Three layouts: embedded at the locationSettings destination is a full screen with a
        // toolbar; embedded elsewhere enables the back callback and adds the bottom bar height to
        // the bottom padding so content clears the bar; not embedded is a bottom sheet.
        if (isEmbedded()) {
            if (findNavController().currentDestination?.id == R.id.locationSettings) {
                binding.toolbar.visibility = View.VISIBLE
                // -1 unsets the begin offset so the end offset of 0 takes effect.
                binding.guidelineLayout.guideline.setGuidelineBegin(-1)
                binding.guidelineLayout.guideline.setGuidelineEnd(0)
            } else {
                backPressedCallback.isEnabled = true
                with(binding.root) {
                    updatePadding(bottom = paddingBottom + resources.getDimensionPixelSize(R.dimen.bottom_bar_height))
                }
            }
        } else {
            // Bottom sheet mode: show custom title
            binding.toolbar.setTitle(R.string.locations)
            binding.toolbar.visibility = View.VISIBLE
            // The cast or BottomSheetBehavior.from throws when the root's parent is not a View
            // with a bottom-sheet behavior; the error is logged and bottomSheetBehavior stays
            // null.
            try {
                val parent = binding.root.parent as View
                bottomSheetBehavior = BottomSheetBehavior.from(parent).apply {
                    backPressedCallback.isEnabled = true
                    // Starts hidden with zero peek height, so the sheet appears only through
                    // expandBottomSheet.
                    state = BottomSheetBehavior.STATE_HIDDEN
                    peekHeight = 0.toPx()
                    addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            activity?.currentFocus?.clearFocus()
                            // Keeps the back callback enabled exactly while the sheet is expanded.
                            backPressedCallback.isEnabled = newState == BottomSheetBehavior.STATE_EXPANDED
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            // no-op
                        }

                    })
                }
            } catch (e: Exception) {
                Timber.e(e, "Initializing location settings bottom sheet")
            }
        }

        // On the dedicated destination the toolbar navigates up; elsewhere its navigation icon
        // closes the panel.
        if (findNavController().currentDestination?.id == R.id.locationSettings) {
            binding.toolbar.setupWithNavController(findNavController())
            binding.toolbar.setNavigationIcon(R.drawable.ic_chevron_left)
        } else {
            binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        }
        binding.addLocation.setOnClickListener(::onCloseClick)
        binding.clearSearch.setOnClickListener(::onDoneClick)
        binding.locationList.textOrganize.setOnClickListener(::onOrganizeClick)
        binding.locationList.list.itemAnimator = null
        binding.searchList.list.adapter = searchAdapter
        binding.locationList.list.adapter = locationAdapter
        binding.searchBoxLayout.searchView.setOnFocusChangeListener(::onSearchFocusChanged)
        locationViewModel.searchResults.observe(viewLifecycleOwner, searchResultsObserver)
        binding.searchBoxLayout.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit starts a search, including the empty text left when clearSearch runs or
            // focus is lost.
            override fun afterTextChanged(s: Editable?) {
                locationViewModel.search(s.toString())
            }
        })
        binding.searchBoxLayout.clear.setOnClickListener(::onSearchClearClick)
        // Observed after both adapters are attached, so the first emission lands in a ready list.
        locationViewModel.locations.observe(viewLifecycleOwner, locationsObserver)
    }

    /**
     * Does nothing unless the fragment is shown in a bottom sheet.
     */
    fun expandBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun toggleOrganizeMode() {
        // Flips the mode and then reads it back: drag and the organize bar are on only in organize
        // mode, and search is hidden during it.
        locationAdapter?.setOrganizeMode(!locationAdapter?.isOrganizeMode()!!)
        with(binding.locationList) {
            if (locationAdapter?.isOrganizeMode()!!) {
                textOrganize.text = getString(R.string.done)
                locationTouchCallBack.setEnabled(true)
                organizeBar.visibility = View.VISIBLE
            } else {
                textOrganize.text = getString(R.string.organize)
                locationTouchCallBack.setEnabled(false)
                organizeBar.visibility = View.GONE
            }
        }
        // Hide search in organize mode
        binding.searchBoxLayout.root.isVisible = !locationAdapter?.isOrganizeMode()!!
    }

    private fun refreshAdapter() {
        // Calls request and then remove on locationUpdateUtils, then redraws adapter position 0.
        locationUpdateUtils.requestLocationUpdates()
        locationUpdateUtils.removeLocationUpdates()
        locationAdapter?.notifyItemChanged(0)
    }

    private fun clearSearch() {
        binding.searchBoxLayout.searchView.text?.clear()
        binding.searchBoxLayout.searchView.clearFocus()
    }

    private fun collapseOrDismiss() {
        // The callback is disabled first so the next back press gets default handling. Embedded
        // mode asks a WeatherFragment parent to hide its panel; any other parent is ignored.
        backPressedCallback.isEnabled = false
        if (isEmbedded()) {
            (parentFragment as? WeatherFragment)?.setLocationPanelVisible(false)
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // The result map is ignored and the real permission state is checked. If it is still
        // denied and the system would not show a rationale, the app's own rationale dialog is
        // shown; if the system would show one, nothing is shown.
        when {
            LocationPermissionUtils.hasLocationPermission(requireContext()) -> {
                requestCurrentLocation()
            }

            else -> {
                if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION).not()) {
                    val permissionRationaleDialog = PermissionRationaleDialog.newInstance(isBackground = false)
                    permissionRationaleDialog.show(childFragmentManager, PermissionRationaleDialog.TAG)
                }
            }
        }
    }

    private fun onSearchResultsChanged(response: ApiResponse<ArrayList<Location2>?>) {
        // Loading shows the spinner and clears old results. Success submits the data, which may be
        // null and then clears the list. Error clears the list only for IndexOutOfBoundsException.
        val isLoading = response is ApiResponse.Loading
        binding.searchList.loading.visibility = if (isLoading) View.VISIBLE else View.GONE

        when (response) {
            is ApiResponse.Success -> {
                searchAdapter.submitList(response.data)
            }

            is ApiResponse.Error -> {
                // Only clear results for specific failure types, not all failures
                if (response.error is IndexOutOfBoundsException) {
                    searchAdapter.submitList(null)
                }
                // For other failures, keep existing results
            }

            is ApiResponse.Loading -> {
                // Clear results when starting a new search
                searchAdapter.submitList(null)
            }
        }
    }

    private fun requestCurrentLocation() {
        // The callback's boolean is stored so the next locations update can schedule background
        // updates.
        locationViewModel.requestLocation(this@LocationSettingsFragment, permissionLauncher, intentSenderLauncher = intentSenderLauncher) {
            backgroundPermissionRequested = it
        }
    }

    private fun onStartIntentResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            requestCurrentLocation()
        }
    }

    private fun onLocationsChanged(locations: List<Location2>?) {
        // Items are rebuilt from every emission. Each item's toggle lambda saves the alert state,
        // refetches alerts and, for non-temporary locations, tracks the toggle with a module
        // chosen by kind: current location, then market, otherwise user-added.
        val list = ArrayList<LocationItem>()

        if (backgroundPermissionRequested) {
            requireContext().scheduleLocationUpdates(preferenceStorage)
            backgroundPermissionRequested = false
        }

        locations?.forEach { location ->
            list += LocationItem(requireContext(), location) { loc, alertToggled ->
                locationViewModel.updateAlerts(loc)
                // The alerts server follows the locations with alerts on once the network is up.
                twcAlertsManager.fetchAlerts()
                // The temporary check uses the callback's loc, while the module kind reads the
                // location captured from this loop.
                if (loc.isTemporary().not()) {
                    val actionModule = when {
                        location.isCurrentLocation() -> ActionModule.WEATHER_CURRENT_LOCATION
                        location.isMarketLocation() -> ActionModule.WEATHER_MARKET_LOCATION
                        else -> ActionModule.WEATHER_USER_ADDED_LOCATION
                    }
                    analyticsManager.trackWeatherAlertToggle(actionModule, alertToggled)
                }
            }.apply {
                setAlertsEnabled(location.isAlertsEnabled())
            }
        }
        locationAdapter?.submitList(list)
    }

    /**
     * Bound to the addLocation view; like onDoneClick and onNavigationClick, it only closes the
     * panel or sheet.
     */
    private fun onCloseClick(view: View) {
        collapseOrDismiss()
    }

    private fun onDoneClick(view: View) {
        collapseOrDismiss()
    }

    private fun onOrganizeClick(view: View) {
        toggleOrganizeMode()
    }

    /**
     * Focus swaps the saved list and footer for the search results. Losing focus hides the
     * keyboard and clears the text, and the text watcher then runs an empty search.
     */
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        // Toggle footer visibility
        binding.footer.visibility = if (hasFocus) View.GONE else View.VISIBLE
        // Toggle location list visibility
        binding.locationList.root.visibility = if (hasFocus) View.GONE else View.VISIBLE
        // Toggle search result
        binding.searchList.root.visibility = if (hasFocus) View.VISIBLE else View.GONE
        // Toggle clear button
        if (hasFocus) {
            binding.searchBoxLayout.clear.visibility = View.VISIBLE
        } else {
            binding.searchBoxLayout.clear.visibility = View.GONE
            binding.searchBoxLayout.root.hideKeyboard()
        }
        if (!hasFocus) {
            binding.searchBoxLayout.searchView.text?.clear()
        }
    }

    private fun onSearchClearClick(view: View) {
        clearSearch()
    }

    private fun onNavigationClick(view: View) {
        collapseOrDismiss()
    }

    private fun onBackgroundPermissionResult(granted: Boolean) {
        // If granted, row 0 is redrawn and updates are scheduled. If denied, the app's rationale
        // dialog is shown only when the system would not show its own rationale.
        if (granted) {
            refreshAdapter()
            requireContext().scheduleLocationUpdates(preferenceStorage)
        } else {
            if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION).not()) {
                val permissionRationaleDialog = PermissionRationaleDialog.newInstance(isBackground = true)
                permissionRationaleDialog.show(childFragmentManager, PermissionRationaleDialog.TAG)
            }
        }
    }

    private fun updateSearchVisibility() {
        // Called before the adapter is set up; in alerts mode search, organize and footer stay
        // hidden, and toggleOrganizeMode never runs because its trigger is hidden.
        binding.searchBoxLayout.root.isVisible = isWeatherAlerts.not()
        binding.locationList.textOrganize.isVisible = isWeatherAlerts.not()
        binding.footer.isVisible = isWeatherAlerts.not()
    }
}
