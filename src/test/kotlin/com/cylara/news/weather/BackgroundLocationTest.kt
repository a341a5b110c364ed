/*
 * Covers two ways the device location reaches the alerts work. The first test sends a batch of
 * fixes through the app's location PendingIntent, as the fused provider would. It then checks that
 * the stored current location takes the last fix and that the work registers it with StubServer.
 * The second test launches HomeActivity and changes the location setting through a
 * PROVIDERS_CHANGED broadcast. No work is enqueued when location turns on, or when it turns off
 * while the activity is only created, and work is enqueued when it turns off while resumed. Both
 * tests use AlertsWork for WorkManager set-up and database access.
 */
package com.cylara.news.weather

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import com.cylara.news.AppTestSupport
import com.cylara.news.HomeActivity
import com.cylara.news.data.room.model.Location2
import com.cylara.stubs.StubServer
import com.google.android.gms.location.LocationResult
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BackgroundLocationTest {

    private val context get() = AppTestSupport.context

    @Before
    fun setUp() = AlertsWork.initialize()

    /** The fused provider's delivery: the app's update PendingIntent with the result extra. */
    private fun deliver(vararg locations: Location) = LocationUpdateUtils(context).locationPendingIntent
        .send(context, 0, Intent().putExtra(RESULT_EXTRA, LocationResult.create(locations.toList())))

    /**
     * Only latitude and longitude are set on each fix, under the provider name "fused".
     */
    private fun fix(latitude: Double, longitude: Double) = Location("fused").apply { this.latitude = latitude; this.longitude = longitude }

    /**
     * single throws unless exactly one alert location is marked as the current one.
     */
    private fun deviceLocation() = AlertsWork.database { it.getAlertLocations() }.single { it.isCurrentLocation }

    @Test
    fun aBackgroundUpdateMovesTheDeviceLocationAndTheAlertsServerFollowsIt() = StubServer.start().use { server ->
        AlertsWork.database { it.updateLocation(41.77, -72.68, true); it.setAlertsEnabled(Location2.CURRENT_LOCATION_KEY, true) }
        AlertsWork.pushToken()

        deliver(fix(41.0, -73.0), fix(41.31, -72.92))
        // The update enqueues the alerts work, and the test waits for that before reading the
        // stored location.
        AppTestSupport.idleUntil { AlertsWork.info() != null }
        // the last fix of the batch is kept
        assertEquals(41.31, deviceLocation().latitude, 0.0)
        assertEquals(-72.92, deviceLocation().longitude, 0.0)

        assertEquals(WorkInfo.State.SUCCEEDED, AlertsWork.runOnline().state)
        // The registration's first location must be the device location, at the last fix's
        // latitude.
        val followed = server.alertRegistrations.getValue(AlertsWork.TOKEN).getJSONArray("locations").getJSONObject(0)
        assertEquals(Location2.CURRENT_LOCATION_KEY, followed.getString("key"))
        assertEquals(41.31, followed.getDouble("latitude"), 0.0)
    }

    @Test
    fun locationTurnedOffWhileTheAppIsStartedHasTheAlertsWorkedOutAgain() {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Each change sets the shadow manager's location state first, so the receiver reads the
        // new value when the broadcast arrives.
        fun providersChanged(enabled: Boolean) {
            shadowOf(locationManager).setLocationEnabled(enabled)
            context.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
            // the receiver reads the database off the main thread, then posts back to it
            Thread.sleep(300)
            // After the sleep, a second of idle main-looper time lets the receiver's posted work
            // run.
            AppTestSupport.idleFor(Duration.ofSeconds(1))
        }
        ActivityScenario.launch(HomeActivity::class.java).use { scenario ->
            // the weather tab stores the market's locations
            AppTestSupport.idleUntil { AlertsWork.database { it.hasLocation() } }

            // Turning location on enqueues no alerts work.
            providersChanged(enabled = true)
            assertNull(AlertsWork.info())

            // Moving down to CREATED stops the activity, and a change made now enqueues nothing.
            scenario.moveToState(Lifecycle.State.CREATED)
            providersChanged(enabled = false)
            assertNull(AlertsWork.info())

            // Back in RESUMED, the same change enqueues the work, which waits in ENQUEUED.
            scenario.moveToState(Lifecycle.State.RESUMED)
            providersChanged(enabled = false)
            AppTestSupport.idleUntil { AlertsWork.info() != null }
            assertEquals(WorkInfo.State.ENQUEUED, AlertsWork.info()!!.state)
        }
    }

    private companion object {
        /**
         * The extra key under which the delivered LocationResult is read from the intent.
         */
        const val RESULT_EXTRA = "com.google.android.gms.location.EXTRA_LOCATION_RESULT"
    }
}
