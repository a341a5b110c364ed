// Stand-in for the Adobe Experience Platform SDK (not served here): logs what the app reports.
package com.adobe.marketing.mobile

import android.util.Log

/**
 * Only logs; the real SDK sends these as events.
 */
object MobileCore {
    private const val TAG = "AdobeMobileCore"

    @JvmStatic
    fun lifecycleStart(additionalContextData: Map<String, String>?) {
        Log.d(TAG, "lifecycleStart $additionalContextData")
    }

    @JvmStatic
    fun trackAction(action: String, contextData: Map<String, String>?) {
        Log.d(TAG, "trackAction $action $contextData")
    }

    @JvmStatic
    fun trackState(state: String, contextData: Map<String, String>?) {
        Log.d(TAG, "trackState $state $contextData")
    }
}
