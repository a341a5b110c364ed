// Stand-in for Urban Airship's FCM integration (push SDK, not served here): logs and keeps what the app hands it, shows nothing.
package com.urbanairship.push.fcm

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.RemoteMessage

object AirshipFirebaseIntegration {
    /** The messages handed over, oldest first. */
    val messages = mutableListOf<RemoteMessage>()

    @JvmStatic
    fun processNewToken(context: Context) {
        Log.i("Airship", "new push token for ${context.packageName}")
    }

    @JvmStatic
    fun processMessageSync(context: Context, message: RemoteMessage) {
        messages += message
        Log.i("Airship", "push message ${message.data}")
    }
}
