// Stand-in for Firebase In-App Messaging (not served here): shows no messages, keeps its setting.
package com.google.firebase.inappmessaging

class FirebaseInAppMessaging private constructor() {
    var isAutomaticDataCollectionEnabled: Boolean = false
        private set

    fun setAutomaticDataCollectionEnabled(enabled: Boolean) {
        isAutomaticDataCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
