/*
 * Feeds Firebase messages straight into NbcFirebaseMessagingService and checks where each one ends
 * up. A weather alert (type "severe" with a headline) starts TwcNotificationActivity while
 * HomeActivity is in the foreground. With the app in the background, it posts a notification on
 * the "Weather alerts" channel instead, and both paths open HomeActivity on the weather deep link.
 * Other messages are handed to AirshipFirebaseIntegration, whose recorded messages the test reads.
 * A message with an empty type and a blank headline is neither shown nor handed on. Started
 * activities are read from the shadow application's queue, so each nextStarted call removes one
 * entry.
 */
package com.cylara.news.push

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.news.HomeActivity
import com.cylara.news.R
import com.cylara.news.service.NbcFirebaseMessagingService
import com.cylara.news.weather.twcalerts.ui.TwcNotificationActivity
import com.google.firebase.messaging.RemoteMessage
import com.urbanairship.push.fcm.AirshipFirebaseIntegration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PushTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The shadow notification manager lets the test read what the service posted.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val weatherLink = Uri.parse("cylaranews://tab/weather")

    /**
     * Each call builds and creates a new service instance. The background case relies on this to
     * set the process list on its own instance's manager.
     */
    private fun service() = Robolectric.buildService(NbcFirebaseMessagingService::class.java).create().get()

    /**
     * Builds a RemoteMessage whose data map holds exactly the given pairs and passes it to the
     * service as Firebase would.
     */
    private fun NbcFirebaseMessagingService.deliver(vararg data: Pair<String, String>) =
        onMessageReceived(RemoteMessage.Builder("test@fcm.googleapis.com").setData(mapOf(*data)).build())

    /**
     * Returns and removes the oldest started activity, or null when none is queued.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun weatherAlertOpensTheAlertDialogInTheForegroundAndANotificationInTheBackgroundBothLeadingToTheWeatherTab() {
        // With HomeActivity launched, the app counts as in the foreground for the first delivery.
        ActivityScenario.launch(HomeActivity::class.java).use {
            service().deliver("typ" to "severe", "location" to "Millbrook", "headline" to "Flood Warning")
            // The service only starts the dialog's intent; building the activity from it runs the
            // dialog. Its description joins the location and the headline with ": ".
            val dialog = Robolectric.buildActivity(TwcNotificationActivity::class.java, nextStarted()).setup().get()
            assertEquals("Millbrook: Flood Warning", dialog.findViewById<TextView>(R.id.description).text.toString())
            dialog.findViewById<View>(R.id.go_to_weather_button).performClick()
            val home = nextStarted()
            assertEquals(HomeActivity::class.java.name, home.component!!.className)
            // The dialog's button opens home on the weather tab's deep link.
            assertEquals(weatherLink, home.data)
            assertTrue(dialog.isFinishing)
        }

        // in the background: no process of the app in the foreground (set on the service's own manager:
        // Robolectric adds a foreground entry for each new one)
        val service = service()
        // The process list is replaced by one cached entry for the app's package, so the service
        // finds no process of the app in the foreground.
        shadowOf(service.getSystemService(ActivityManager::class.java)).setProcesses(listOf(RunningAppProcessInfo().apply {
            processName = app.packageName
            pkgList = arrayOf(app.packageName)
            importance = RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        // This alert has no location, and the notification text below is the headline alone.
        service.deliver("typ" to "severe", "headline" to "Flood Warning")
        // In the background no dialog is started.
        assertNull(nextStarted())
        // The notification is looked up by the id the test expects the service to post weather
        // alerts under.
        val notification = notifications.getNotification(28193)
        assertEquals("Flood Warning", notification.extras.getString(Notification.EXTRA_TEXT))
        // posted on a channel the app created, so that a device shows it
        assertEquals("Weather alerts", app.getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId).name)
        // Sending the content intent and then idling the main looper lets the activity start it
        // causes reach the queue.
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val home = nextStarted()
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals(weatherLink, home.data)
        // The headline travels to home as the ALERT_MESSAGE extra.
        assertEquals("Flood Warning", home.getStringExtra("ALERT_MESSAGE"))
    }

    @Test
    fun otherPushesGoToAirshipAndAlertsWithoutAHeadlineAreDropped() {
        service().deliver("title" to "Breaking news")
        // A message without the alert type reaches Airship with its data map unchanged.
        assertEquals(mapOf("title" to "Breaking news"), AirshipFirebaseIntegration.messages.last().data)
        // The count is kept so the check below can show the dropped alert added nothing to
        // Airship's list.
        val handedToAirship = AirshipFirebaseIntegration.messages.size
        service().deliver("typ" to "", "location" to "Millbrook", "headline" to " ")
        assertNull(nextStarted())
        // No notification was posted and no activity was started for the blank alert.
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals(handedToAirship, AirshipFirebaseIntegration.messages.size)
    }
}
