/*
 * Keeps the user's weather locations in the Room location table and walks the user through
 * location permissions before current-location requests. The DAO table is the shared state: init
 * seeds it, the DB methods write to it on the IO dispatcher, and locations and location read it
 * back as LiveData. requestLocation and requestBackgroundLocationPermission check the grant, may
 * show a rationale dialog whose fragment results either launch the system prompt or report
 * refusal, and only then hand off to LocationUpdateUtils. search posts Loading and then Success or
 * Error into searchResults, with each new search cancelling the one still running.
 */
package com.cylara.news.weather

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.utils.LocationUtils
import com.cylara.news.core.utils.PermissionUtils
import com.cylara.news.data.repository.WeatherRepository
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.data.room.dao.LocationDao
import com.cylara.news.data.room.model.Location2
import com.cylara.news.network.ApiResponse
import com.cylara.news.network.ApiResponseUtils
import com.cylara.news.network.model.TodayForecast
import com.google.android.gms.tasks.CancellationTokenSource
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class LocationViewModel @Inject constructor(
    private val repository: WeatherRepository,
    private val locationUpdateUtils: LocationUpdateUtils,
    private val configUtils: ConfigUtils,
    @ApplicationContext private val context: Context
) : ViewModel() {

    val locationDao: LocationDao = NbcRoomDatabase.getInstance().locationDao()
    /**
     * Both getters call the DAO on every read, so each access returns a new LiveData; observers
     * should keep one reference rather than reading the property repeatedly.
     */
    val locations: LiveData<List<Location2>>
        get() = locationDao.getAll()
    val location: LiveData<Location2?>
        get() = locationDao.getSelected()

    /**
     * Receives Error for a too-short query, Loading when a search starts, then Success, whose list
     * is null when the response carries no location data.
     */
    val searchResults = MutableLiveData<ApiResponse<ArrayList<Location2>?>>()

    /** Set while a current-location request the user started is under way. */
    var isRequestingLocation = false
    /**
     * The coroutine of the latest search; it is replaced on every search that passes the length
     * check.
     */
    private var searchJob: Job? = null

    init {
        // The market's locations are stored first; keys already stored keep their rows.
        addDefaultLocation(configUtils.marketLocations())
    }

    /**
     * With fine location granted, handleLocationDialog(true) runs and a current-location request
     * writing to locationDao is passed to checkLocationSettings; otherwise the permission path
     * runs, through the rationale dialog or straight to the system prompt.
     */
    fun requestLocation(
        fragment: Fragment,
        requestPermission: ActivityResultLauncher<Array<String>>,
        requestBackgroundUpdates: Boolean = false,
        intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>,
        handleLocationDialog: (Boolean) -> Unit
    ) {
        // Only on API 29 exactly is background location asked together with the foreground
        // permissions; every other level asks for fine and coarse only.
        val locationPermissions = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        }

        // Only fine location is checked, so a coarse-only grant still goes down the permission
        // path.
        if (PermissionUtils.isPermissionGranted(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            handleLocationDialog(true)
            // A fresh CancellationTokenSource is made on each call, so requests share no token.
            locationUpdateUtils.checkLocationSettings(fragment.requireContext(), intentSenderLauncher) {
                locationUpdateUtils.requestCurrentLocation(
                    locationDao,
                    CancellationTokenSource(),
                    requestBackgroundUpdates = requestBackgroundUpdates
                )
            }
        } else {
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The rationale dialog's answer arrives as a fragment result under one of these
                // two keys; each listener clears itself before acting so it fires once, and a
                // later call replaces any listener left under the same key.
                fragment.setFragmentResultListener("result_ok") { key, bundle ->
                    fragment.clearFragmentResultListener("result_ok")
                    requestPermission.launch(locationPermissions)
                }
                fragment.setFragmentResultListener("result_cancelled") { key, bundle ->
                    fragment.clearFragmentResultListener("result_cancelled")
                    handleLocationDialog(false)
                }
                PermissionRationaleDialog
                    .newInstance(false)
                    .show(
                        fragment.parentFragmentManager,
                        PermissionRationaleDialog.TAG
                    )
            } else {
                // Without a rationale the system prompt opens directly, and the outcome goes to
                // the caller's launcher, not to handleLocationDialog.
                requestPermission.launch(locationPermissions)
            }
        }
    }

    /**
     * Asks for background location alone; when it is already granted, onResult(true) runs at once
     * with no prompt.
     */
    fun requestBackgroundLocationPermission(
        fragment: Fragment,
        requestPermission: ActivityResultLauncher<String>,
        onResult: (Boolean) -> Unit
    ) {
        val locationPermission = Manifest.permission.ACCESS_BACKGROUND_LOCATION

        // When permission is missing and no rationale is shown, onResult is not called here; the
        // result arrives only through requestPermission.
        if (PermissionUtils.isPermissionGranted(fragment.requireContext(), locationPermission)) {
            onResult(true)
        } else {
            if (fragment.shouldShowRequestPermissionRationale(locationPermission)) {
                fragment.setFragmentResultListener("result_ok") { key, bundle ->
                    fragment.clearFragmentResultListener("result_ok")
                    requestPermission.launch(locationPermission)
                }
                fragment.setFragmentResultListener("result_cancelled") { key, bundle ->
                    fragment.clearFragmentResultListener("result_cancelled")
                    onResult(false)
                }
                PermissionRationaleDialog
                    .newInstance(true)
                    .show(
                        fragment.parentFragmentManager,
                        PermissionRationaleDialog.TAG
                    )
            } else {
                requestPermission.launch(locationPermission)
            }
        }
    }

    /**
     * Search API
     */
    fun search(
        query: String
    ) {
        // Queries under three characters post Error without calling the repository: "ab" (length
        // 2) stops here, while "abc" goes on to search.
        if (query.length < 3) {
            searchResults.postValue(ApiResponse.Error(IndexOutOfBoundsException()))
            return
        }

        searchResults.postValue(ApiResponse.Loading)

        // The format is read on each call and the query is inserted with String.format.
        val searchFormat = configUtils.getLocationSearchFormat()

        // Cancel existing search job so that only latest search responds
        if (searchJob != null && searchJob!!.isActive) {
            searchJob!!.cancel()
        }
        // Runs on the IO dispatcher, so results are delivered with postValue rather than setValue.
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            val response = repository.searchLocations(
                String.format(searchFormat, query)
            )
            // A null at any step of the chain leaves locationList null, which is still posted as
            // Success. Each item maps missing text to "" and missing coordinates to 0.0, takes its
            // key from the item's name, and gets dbId 0 with only shouldSaveLocation and
            // showLocation set true.
            val locationList = ApiResponseUtils.extractData<TodayForecast>(response)?.locations?.data?.run {
                ArrayList<Location2>().apply {
                    this@run.forEach { item ->
                        this.add(
                            Location2(
                                key = item.name ?: "",
                                dbId = 0,
                                lat = item.latitude ?: 0.0,
                                lon = item.longitude ?: 0.0,
                                name = item.city ?: "",
                                state = item.state ?: "",
                                zipCode = item.zipCode ?: "",
                                timezone = item.timezone ?: "",
                                isMine = false,
                                isSelected = false,
                                isCurrentLocation = false,
                                isDefault = false,
                                shouldSaveLocation = true,
                                showLocation = true
                            )
                        )
                    }
                }
            }
            searchResults.postValue(ApiResponse.Success(locationList))
        }
    }

    /**
     * DB Operations
     */
    fun addDefaultLocation(locations: ArrayList<Location2>) {
        // Fire-and-forget: callers get no signal when the insert finishes or fails.
        viewModelScope.launch(Dispatchers.IO) {
            locationDao.insertAll(locations)
        }
    }

    fun updateAlerts(location: Location2) {
        viewModelScope.launch(Dispatchers.IO) {
            locationDao.updateWeatherAlerts(location)
        }
    }

    fun saveLocations(locations: ArrayList<Location2>) {
        viewModelScope.launch(Dispatchers.IO) {
            locationDao.updateAll(locations)
        }
    }

    /**
     * Mutates the passed object before inserting it: position becomes the current row count, so
     * with three rows stored the new one gets position 3, placing it after them, and it is marked
     * selected. The returned LiveData only ever receives true, posted after the insert; if the
     * insert throws, it gets no value.
     */
    fun addLocation(location: Location2): MutableLiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        viewModelScope.launch(Dispatchers.IO) {
            location.position = locationDao.getCount()
            location.isSelected = true
            locationDao.insert(location)
            result.postValue(true)
        }
        return result
    }

    /**
     * Selection is made by key, so only location.key is used; the returned LiveData gets true once
     * the DAO call returns.
     */
    fun selectLocation(location: Location2): MutableLiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        viewModelScope.launch(Dispatchers.IO) {
            locationDao.setSelected(location.key)
            result.postValue(true)
        }
        return result
    }

    /**
     * Runs on the IO dispatcher with no completion signal; the table's LiveData is how callers see
     * the row go.
     */
    fun deleteLocation(location: Location2) {
        viewModelScope.launch(Dispatchers.IO) {
            locationDao.delete(location)
        }
    }

    /** Whether the device's location services are on. */
    fun isGpsEnabled() = LocationUtils.isLocationEnabled(context)
}
