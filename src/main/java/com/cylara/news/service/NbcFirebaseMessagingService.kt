/*
 * Handles Firebase Cloud Messaging callbacks. A new token is passed to Airship and then stored in
 * preferenceStorage. A message whose data has a typ key is parsed as a TWC alert, and every other
 * message goes to Airship. A parsed alert opens TwcNotificationActivity directly when
 * isAppIsInBackground returns false. Otherwise it becomes a notification whose tap broadcasts to
 * PushNotifyReceiver.
 */
package com.cylara.news.service

import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.urbanairship.push.fcm.AirshipFirebaseIntegration
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.utils.ContextHelper
import com.cylara.news.news.notifications.NotificationDefaults
import com.cylara.news.news.notifications.airship.receiver.PushNotifyReceiver
import com.cylara.news.weather.twcalerts.TwcAlertParser
import com.cylara.news.weather.twcalerts.ui.TwcNotificationActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(FirebaseMessagingService::class)
class NbcFirebaseMessagingService : Hilt_NbcFirebaseMessagingService() {

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    override fun onNewToken(token: String) {
        Timber.i("FCM Token (onNewToken) received")
        AirshipFirebaseIntegration.processNewToken(applicationContext)
        preferenceStorage.fcmToken = token
    }

    public override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped before the service uses it, so getString and baseContext
        // below use ContextHelper's wrapped context.
        super.attachBaseContext(ContextHelper.wrapContext(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ContextHelper.wrapContext(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Only the presence of a typ key matters; its value is not checked.
        if (data["typ"] != null) {
            showTwcAlert(data)
        } else {
            // Delegate to Urban Airship for processing non-TWC messages.
            AirshipFirebaseIntegration.processMessageSync(applicationContext, remoteMessage)
        }
    }

    fun showTwcAlert(data: Map<String, String>) {
        val dataBundle = toBundle(data)
        val alertMsg = TwcAlertParser.parseAlert(baseContext, dataBundle)
        // If parsing yields null or an empty string, nothing is shown and only the raw data is
        // logged.
        if (alertMsg.isNullOrEmpty()) {
            Timber.d("Parsed twc alert message for - %s - is null/empty", data.toString())
            return
        }
        if (!isAppIsInBackground()) {
            // Launching the activity when the app is in the foreground.
            val twcNotifyIntent = TwcNotificationActivity.createIntent(this, alertMsg)
            // NEW_TASK is needed to start an activity from a service context; NO_HISTORY keeps the
            // alert activity off the back stack once the user leaves it.
            twcNotifyIntent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
            // The raw message data goes along as extras next to the parsed message given to
            // createIntent.
            twcNotifyIntent.putExtras(dataBundle)
            startActivity(twcNotifyIntent)
        } else {
            val notifyIntent = Intent(this, PushNotifyReceiver::class.java).apply {
                action = "TWC_NOTIFICATION_ACTION"
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtras(dataBundle)
                putExtra("ALERT_MESSAGE", alertMsg)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each new alert
            // replaces the extras of the previous one. Android 12 and later require a mutability
            // flag such as FLAG_IMMUTABLE.
            val pendingNotifyIntent = PendingIntent.getBroadcast(
                this, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // The notification title is the application's label.
            val contentTitle = getString(applicationInfo.labelRes)
            // The channel id is the package name; NbcNews creates the channel at start.
            val notification = NotificationCompat.Builder(
                baseContext,
                packageName
            )
                .setSmallIcon(NotificationDefaults.smallIcon())
                .setContentTitle(contentTitle)
                .setContentText(alertMsg)
                .setStyle(NotificationCompat.BigTextStyle().bigText(alertMsg))
                .setContentIntent(pendingNotifyIntent)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                .setColor(ContextCompat.getColor(baseContext, NotificationDefaults.color()))
                .build()
            val notificationManager = NotificationManagerCompat.from(this)
            // The id is fixed, so a later background alert replaces the earlier notification
            // instead of adding another.
            notificationManager.notify(
                28193, notification
            )
        }
    }

    /**
     * Returns true when the process list is null or empty. Otherwise it returns false only if some
     * process at IMPORTANCE_FOREGROUND lists this packageName in its pkgList. For example, this
     * app's process at IMPORTANCE_FOREGROUND gives false, while the same process at
     * IMPORTANCE_SERVICE alone gives true.
     */
    fun isAppIsInBackground(): Boolean {

        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = activityManager.runningAppProcesses

        // A null list makes isNotEmpty() null, and the == true check sends both null and empty
        // lists to the true branch.
        return runningProcesses?.isNotEmpty().let { processRunning ->
            if (processRunning == true) {
                !runningProcesses.asSequence().filter {
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                }
                    .flatMap {
                        it.pkgList.asSequence()
                    }
                    .any {
                        it == packageName
                    }
            } else {
                true
            }
        }
    }

    fun toBundle(data: Map<String, String>): Bundle {
        // Each map entry becomes a String extra under the same key.
        return bundleOf(*data.toList().toTypedArray())
    }
}
