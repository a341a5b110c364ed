package com.cylara.news.analytics.adobe

import com.adobe.marketing.mobile.MobileCore
import javax.inject.Inject
import javax.inject.Singleton

/** Sends the app's analytics to Adobe. */
@Singleton
class AnalyticsManager @Inject constructor() {

    /** The app process came to the foreground: starts an Adobe lifecycle session. */
    fun onProcessStart() {
        MobileCore.lifecycleStart(null)
    }
}
