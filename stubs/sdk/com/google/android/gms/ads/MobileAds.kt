// Stand-in for Google Mobile Ads' MobileAds (not served here): keeps the request configuration.
package com.google.android.gms.ads

object MobileAds {
    var requestConfiguration = RequestConfiguration.Builder().build()
        private set

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }
}
