/*
 * Tests how TwcAlertsManager registers the device's alert locations with the alerts server through
 * WorkManager. The AlertsWork helper, also used by BackgroundLocationTest, sets up the app's test
 * WorkManager, stores a push token and finds the single unique work item. Its runOnline marks that
 * item's constraints met and idles until the item finishes or waits for a retry. Each test seeds
 * the location table, calls fetchAlerts, runs the work, and reads what StubServer recorded: the
 * paths it was asked for and the locations it follows for each token. The second test covers a
 * missing token, which fails the work, and a server that is not running, which leaves the work
 * enqueued for retry.
 */
package com.cylara.news.weather

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.cylara.news.AppTestSupport
import com.cylara.news.NbcNews
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.SharedPreferenceStorage
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.data.room.dao.LocationDao
import com.cylara.news.weather.twcalerts.TwcAlertsManager
import com.cylara.stubs.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The host's WorkManager as the app configures it (Hilt's worker factory); the test driver says when the network is up. */
internal object AlertsWork {
    /**
     * The server's registrations are keyed by this token, and followed() looks them up under it.
     */
    const val TOKEN = "push-token-1"

    fun initialize() {
        val app = AppTestSupport.context as NbcNews
        // The app's own WorkManager configuration is used, so workers come from its factory. This
        // must run before any WorkManager.getInstance call, which is why each test class calls it
        // in @Before.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
    }

    /**
     * commit() writes synchronously, so the token is stored before any work reads it.
     */
    fun pushToken() = AppTestSupport.prefs.edit().putString(SharedPreferenceStorage.KEY_FCM_TOKEN, TOKEN).commit()

    /**
     * singleOrNull gives null when nothing was enqueued under the unique name, and also when more
     * than one item shares it.
     */
    fun info(): WorkInfo? = WorkManager.getInstance(AppTestSupport.context)
        .getWorkInfosForUniqueWork(TwcAlertsManager.WORK_NAME).get().singleOrNull()

    /** The network is up: the enqueued request runs until it ends or waits to be retried. */
    fun runOnline(): WorkInfo {
        // The constraints are met for this one request id. The double bangs throw if no work has
        // been enqueued yet.
        WorkManagerTestInitHelper.getTestDriver(AppTestSupport.context)!!.setAllConstraintsMet(info()!!.id)
        // The wait stops at a finished state, or at ENQUEUED after at least one attempt, which is
        // how a pending retry shows: for example, ENQUEUED with runAttemptCount 1 after one failed
        // try.
        AppTestSupport.idleUntil { info()!!.run { state.isFinished || (state == WorkInfo.State.ENQUEUED && runAttemptCount > 0) } }
        return info()!!
    }

    /** The keys of the locations the alerts server follows for this device. */
    fun followed(server: StubServer) = server.alertRegistrations.getValue(TOKEN).getJSONArray("locations")
        .let { all -> List(all.length()) { all.getJSONObject(it).getString("key") } }

    /**
     * The DAO is called on the IO dispatcher and runBlocking returns the block's result, so tests
     * can both write and read through it.
     */
    fun <T> database(block: (LocationDao) -> T): T = runBlocking(Dispatchers.IO) { block(NbcRoomDatabase.getInstance().locationDao()) }
}

@RunWith(AndroidJUnit4::class)
class AlertsRegistrationTest {

    /**
     * A getter, so each use builds a new manager over a fresh SharedPreferenceStorage.
     */
    private val manager get() = TwcAlertsManager(AppTestSupport.context, SharedPreferenceStorage(AppTestSupport.context))

    /**
     * This flag reads false when the key has never been written.
     */
    private fun registered() = AppTestSupport.prefs.getBoolean(SharedPreferenceStorage.KEY_TWC_ALERTS_REGISTERED, false)

    @Before
    fun setUp() = AlertsWork.initialize()

    @Test
    fun theServerFollowsTheLocationsWithAlertsOnAndANewRegistrationReplacesTheLastOne() = StubServer.start().use { server ->
        val (first, second) = ConfigUtils(AppTestSupport.context).marketLocations().map { it.key }
        // All market locations are stored, with alerts on for the first one only.
        AlertsWork.database { it.insertAll(ConfigUtils(AppTestSupport.context).marketLocations()); it.setAlertsEnabled(first, true) }
        AlertsWork.pushToken()

        manager.fetchAlerts()
        assertEquals(WorkInfo.State.SUCCEEDED, AlertsWork.runOnline().state)
        assertEquals(listOf(first), AlertsWork.followed(server))
        assertTrue(registered())

        // alerts moved to the other location: the last registration is dropped, then made again
        AlertsWork.database { it.setAlertsEnabled(first, false); it.setAlertsEnabled(second, true) }
        manager.fetchAlerts()
        assertEquals(WorkInfo.State.SUCCEEDED, AlertsWork.runOnline().state)
        // Filtering on "/alerts/" keeps only the alert calls, which shows that the second run
        // unregisters before it registers again.
        assertEquals(listOf("/alerts/register", "/alerts/unregister", "/alerts/register"), server.requests.filter { it.startsWith("/alerts/") })
        assertEquals(listOf(second), AlertsWork.followed(server))
        assertTrue(registered())
    }

    @Test
    fun withoutAPushTokenTheRequestFailsAndWithTheServerDownItWaitsToBeRetried() {
        // Neither a push token nor a server is set up at this point.
        manager.fetchAlerts()
        assertEquals(WorkInfo.State.FAILED, AlertsWork.runOnline().state)

        AlertsWork.pushToken()
        manager.fetchAlerts()
        // The token is stored but no server is running, so the attempt fails and the work waits to
        // be retried: ENQUEUED after one attempt.
        val info = AlertsWork.runOnline()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, info.runAttemptCount)
        // Because no registration succeeded, the registered flag stays unset.
        assertFalse(registered())
    }
}
