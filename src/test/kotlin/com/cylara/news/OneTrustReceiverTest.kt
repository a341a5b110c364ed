/*
 * Sends the consent broadcast and checks the US privacy opt-out flag and string saved in
 * preferences, and the opt-out set on the Criteo SDK. Status 0 opts out and other statuses opt in.
 * Once the activity is moved back to CREATED, a broadcast changes nothing.
 */
package com.cylara.news

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.criteo.publisher.Criteo
import com.cylara.news.core.SharedPreferenceStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OneTrustReceiverTest {

    private fun sendConsent(status: Int) {
        AppTestSupport.context.sendBroadcast(Intent("SPD_BG").putExtra("OTT_EVENT_STATUS", status))
        // done() is true at once, so this runs the main looper exactly once, which delivers the
        // broadcast.
        AppTestSupport.idleUntil { true }
    }

    /**
     * A result of -1 means the key has never been written.
     */
    private fun optOut() = AppTestSupport.prefs.getInt(SharedPreferenceStorage.KEY_US_PRIVACY_OPT_OUT, -1)
    private fun usPrivacy() = AppTestSupport.prefs.getString(SharedPreferenceStorage.KEY_US_PRIVACY_STRING, null)

    @Test
    fun consentBroadcastWhileStartedStoresTheUsPrivacyChoice() {
        ActivityScenario.launch(HomeActivity::class.java).use {
            sendConsent(0)
            assertEquals(1, optOut())
            assertEquals("1YYN", usPrivacy())
            assertTrue(Criteo.getInstance().usPrivacyOptOut)

            sendConsent(1)
            assertEquals(0, optOut())
            assertEquals("1YNN", usPrivacy())
            assertFalse(Criteo.getInstance().usPrivacyOptOut)
        }
    }

    @Test
    fun onlyStatusZeroOptsOutAndNothingIsHeardOnceStopped() {
        ActivityScenario.launch(HomeActivity::class.java).use { scenario ->
            sendConsent(-1)
            assertEquals(0, optOut())
            assertEquals("1YNN", usPrivacy())

            // Moving the activity back to CREATED stops it; the next broadcast leaves the opt-out
            // at 0.
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.CREATED)
            sendConsent(0)
            assertEquals(0, optOut())
        }
    }
}
