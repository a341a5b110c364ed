/*
 * Receives the location broadcasts registered by LocationUpdateUtils.requestLocationUpdates,
 * stores the newest fix as the background location, then asks TwcAlertsManager to fetch alerts.
 * The work runs on an IO coroutine while goAsync keeps the broadcast open, and finish is called
 * after it whether or not a location was found.
 */
package com.cylara.news.weather

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.weather.twcalerts.TwcAlertsManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint(BroadcastReceiver::class)
class LocationUpdatesBroadcastReceiver : Hilt_LocationUpdatesBroadcastReceiver() {

    @Inject
    lateinit var locationUtils: LocationUpdateUtils

    @Inject
    lateinit var twcAlertsManager: TwcAlertsManager

    // Lazy: the receiver can be created before the database is opened at app start.
    private val locationDao by lazy { NbcRoomDatabase.getInstance().locationDao() }

    override fun onReceive(context: Context, intent: Intent?) {
        // The generated Hilt base injects locationUtils and twcAlertsManager here, so it must run
        // before they are used.
        super.onReceive(context, intent)
        // The action is compared ignoring case; broadcasts without a LocationResult do no work and
        // never call goAsync.
        if (intent != null && intent.action.equals(
                ACTION_PROCESS_UPDATES,
                ignoreCase = true
            ) && LocationResult.hasResult(intent)
        ) {
            // Keeps the process alive until the location is written and the alerts are queued.
            val pendingResult = goAsync()
            CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                val result = LocationResult.extractResult(intent)
                // A result can hold several locations in time order; the last is the newest, and
                // an empty list skips both the write and the alert fetch.
                val latestLocation = result?.locations?.lastOrNull()
                latestLocation?.let {
                    Timber.d("Location fetched in Background: %s", latestLocation.toString())
                    locationDao.updateBackgroundLocation(it.latitude, it.longitude)

                    // Fetch latest alerts when location get updated
                    twcAlertsManager.fetchAlerts()
                }
                // Releases the goAsync hold only after the write and the fetch have returned.
                pendingResult.finish()
            }
        }
    }

    companion object {
        const val ACTION_PROCESS_UPDATES =
            "com.cylara.news.weather.backgroundlocationupdates.action.PROCESS_UPDATES"
    }
}
