/*
 * Wraps the fused location provider for two kinds of fix: a one-shot current location written
 * through a LocationDao, and ongoing updates delivered as broadcasts to
 * LocationUpdatesBroadcastReceiver. locationRequest, locationPendingIntent and fusedLocationClient
 * are built lazily once in this singleton and then reused, so removeLocationUpdates cancels the
 * same registration that requestLocationUpdates made. checkLocationSettings gates follow-up work
 * through its onSatisfied callback. Permission lint is suppressed on both request methods, so
 * callers must hold location permission before calling them.
 */
package com.cylara.news.weather

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.CancellationTokenSource
import com.cylara.news.data.room.dao.LocationDao
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@Singleton
class LocationUpdateUtils @Inject constructor(@ApplicationContext context: Context) {

    /**
     * 900000 ms is 15 minutes between regular updates.
     */
    private val updateIntervalMillis = 900000L
    /**
     * Updates may arrive as often as once a second when fixes are already available, for example
     * from other apps' requests.
     */
    private val fastestIntervalMillis = 1000L

    /**
     * No update is delivered until the device has moved at least 1000 metres, whatever the
     * interval.
     */
    val locationRequest by lazy {
        LocationRequest
            .create()
            .setInterval(updateIntervalMillis)
            .setFastestInterval(fastestIntervalMillis)
            .setSmallestDisplacement(1000f)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    /**
     * FLAG_MUTABLE lets the location service add the LocationResult extras to the broadcast. The
     * same context, request code, action and receiver resolve to the same PendingIntent, which
     * removal depends on.
     */
    val locationPendingIntent: PendingIntent by lazy {
        val intent = Intent(context, LocationUpdatesBroadcastReceiver::class.java)
        intent.action = LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES
        PendingIntent.getBroadcast(
            context,
            LOCATION_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    val fusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    /**
     * Runs onSatisfied only when current settings already satisfy locationRequest; otherwise it
     * tries to show the system dialog, and onSatisfied is not called from here.
     */
    fun checkLocationSettings(
        context: Context,
        intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>,
        onSatisfied: () -> Unit,
    ) {
        // The settings check covers only the priority and other needs of locationRequest.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(context)
        client.checkLocationSettings(builder.build()).addOnSuccessListener {
            onSatisfied()
        }.addOnFailureListener { exception ->
            launchResolution(intentSenderLauncher, exception)
        }
    }

    /**
     * Failures that are not ResolvableApiException are dropped without a log or callback.
     */
    private fun launchResolution(
        intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>,
        exception: Exception,
    ) {
        if (exception is ResolvableApiException) {
            try {
                val intentSenderRequest =
                    IntentSenderRequest.Builder(exception.resolution).build()
                // The user's answer to the dialog comes back through the launcher's own result
                // callback, not through onSatisfied.
                intentSenderLauncher.launch(intentSenderRequest)
            } catch (sendEx: IntentSender.SendIntentException) {
                Timber.e(sendEx)
            }
        }
    }

    private fun saveCurrentLocation(
        locationDao: LocationDao,
        requestBackgroundUpdates: Boolean,
        cancellationTokenSource: CancellationTokenSource,
        location: Location?
    ) {
        // A missing fix writes nothing, so the stored location stays as it was.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            if (location != null) {
                locationDao.updateLocation(location.latitude, location.longitude, requestBackgroundUpdates)
            }
            // Cancelled after the write whether or not a fix came, so each request needs a fresh
            // CancellationTokenSource.
            cancellationTokenSource.cancel()
        }
    }

    fun removeLocationUpdates() {
        Timber.d("========> Removing requesting location")
        // Removal matches on the PendingIntent, so this must be the same lazily built instance
        // used when requesting.
        fusedLocationClient.removeLocationUpdates(locationPendingIntent)
    }

    @SuppressLint("MissingPermission")
    fun requestCurrentLocation(
        locationDao: LocationDao, cancellationTokenSource: CancellationTokenSource,
        requestBackgroundUpdates: Boolean
    ) {
        // Only success is handled: a failed task writes nothing and leaves the token uncancelled.
        fusedLocationClient.getCurrentLocation(
            LocationRequest.PRIORITY_HIGH_ACCURACY,
            cancellationTokenSource.token
        ).addOnSuccessListener { location ->
            saveCurrentLocation(
                locationDao,
                requestBackgroundUpdates,
                cancellationTokenSource,
                location
            )
        }
    }

    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        Timber.d("========> Requesting location")
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationPendingIntent
        )
    }

    companion object {
        /**
         * Part of the PendingIntent identity, together with the intent's action and target.
         */
        private const val LOCATION_REQUEST_CODE = 341
    }
}
