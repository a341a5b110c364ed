// Stand-in for Google Ad Manager's banner view (not served here): serves no ad; every load reports
// "no fill" to the listener, on the main thread, as a real unfilled request would.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError

class AdManagerAdView(context: Context) : View(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var adSizes: List<AdSize> = emptyList()
        private set
    var isPaused = false
        private set
    private var destroyed = false

    fun setAdSizes(vararg adSizes: AdSize) {
        this.adSizes = adSizes.toList()
    }

    /**
     * Missing adUnitId or adSizes doesn't throw here, unlike the real view.
     */
    fun loadAd(request: AdManagerAdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (!destroyed) adListener?.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill"))
        }
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun destroy() {
        destroyed = true
        adListener = null
    }
}
