/*
 * Runs the weather step of onboarding: a button tap asks LocationViewModel for the current
 * location, handing it launchers for the permission and location-settings prompts, and then asks
 * for background location if it is not yet held. The launcher handlers here either loop back into
 * requestCurrentLocation, start continuous location updates, or report completion. The callback
 * field, taken from the host in onAttach, is how these branches tell the host the step is done.
 */
package com.cylara.news.onboarding

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.activityViewModels
import com.cylara.news.core.extensions.FragmentViewBindingPropertyDelegate
import com.cylara.news.core.utils.LocationPermissionUtils
import com.cylara.news.core.utils.PermissionUtils
import com.cylara.news.home.R
import com.cylara.news.home.databinding.FragmentOnboardingBinding
import com.cylara.news.weather.PermissionRationaleDialog
import com.cylara.news.weather.LocationUpdateUtils
import com.cylara.news.weather.LocationViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseOnBoardingFragment::class)
class OnBoardingWeatherFragment : Hilt_OnBoardingWeatherFragment(R.layout.fragment_onboarding) {

    /**
     * Null when the host activity does not implement Callback; each completion call uses ?. so the
     * step then ends silently.
     */
    private var callback: Callback? = null
    private val locationViewModel by activityViewModels<LocationViewModel>()

    @Inject
    lateinit var locationUpdateUtils: LocationUpdateUtils

    // registers activity callback for permissions requests
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionsResult(it) }

    // registers activity callback for settings intent requests
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { onSettingsResult(it) }

    /**
     * Lazy because getString needs an attached fragment; the first read happens in onViewCreated.
     */
    private val viewModel: OnBoardingModel by lazy {
        OnBoardingModel().apply {
            setTitle(getString(R.string.on_boarding_forecast_title))
            setDescription(getString(R.string.on_boarding_forecast_description))
            setImage(R.drawable.ic_onboarding_weather)
        }
    }

    private val binding: FragmentOnboardingBinding by FragmentViewBindingPropertyDelegate(this, FragmentOnboardingBinding::bind)

    // registers activity callback for background location permission requests;
    // when the rationale may no longer be shown, a dialog explains the background access instead
    private val backgroundPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        // Completion is reported before the answer is checked, so the host moves on whether or not
        // background access was granted.
        callback?.onComplete()
        if (it) {
            startLocationUpdates()
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            PermissionRationaleDialog.newInstance(true).show(childFragmentManager, PermissionRationaleDialog.TAG)
        }
    }

    /**
     * Checks the granted state through LocationPermissionUtils; with permission the location flow
     * runs again, without it the step ends.
     */
    private fun onPermissionsResult(map: Map<String, Boolean>) {
        if (LocationPermissionUtils.hasLocationPermission(requireContext())) requestCurrentLocation(callback) else callback?.onComplete()
    }

    /**
     * Only RESULT_OK retries the location request; a cancelled settings prompt leaves the step
     * open until the button is tapped again.
     */
    private fun onSettingsResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            requestCurrentLocation(callback)
        }
    }

    private fun requestCurrentLocation(callback: Callback?) {
        // Kept for the launcher handlers, which run later and outside this call.
        this.callback = callback
        // requests the current location, then background location access if it is still missing
        locationViewModel.requestLocation(
            this,
            permissionsLauncher,
            true,
            settingsLauncher
        ) {
            if (hasBackgroundLocationPermission(requireContext())) {
                callback?.onComplete()
            } else {
                // The lambda's flag decides the outcome: true starts location updates, false ends
                // the step.
                locationViewModel.requestBackgroundLocationPermission(this, backgroundPermissionLauncher) {
                    if (it) {
                        startLocationUpdates()
                    } else {
                        callback?.onComplete()
                    }
                }
            }
        }
    }

    interface Callback {
        fun onComplete()
    }

    private fun startLocationUpdates() {
        locationUpdateUtils.removeLocationUpdates()
        locationUpdateUtils.requestLocationUpdates()
    }

    /**
     * From Android 10 (API 29) background location is a separate permission; on older versions a
     * foreground location grant already covers background use.
     */
    private fun hasBackgroundLocationPermission(context: Context) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            LocationPermissionUtils.hasLocationPermission(context)
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 2222 retries; any other result goes to super
        // alone.
        if (resultCode == Activity.RESULT_OK && requestCode == 2222) {
            // The location request completes the step once it finishes.
            requestCurrentLocation(callback)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On tablets the constraints are reloaded from the layout resource, so the set picked for
        // the new configuration replaces the old one without recreating the view.
        if (isTablet()) {
            ConstraintSet().apply {
                load(requireContext(), R.layout.fragment_onboarding)
                applyTo(binding.constraintLayout)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setViewModel(viewModel)
        // The button starts the flow and reuses the callback stored in onAttach.
        binding.locationButton.setOnClickListener { requestCurrentLocation(callback) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // the host activity goes on when this step completes
        callback = context as? Callback
    }

    companion object {
        fun newInstance() = OnBoardingWeatherFragment()
    }
}
