package com.cylara.news.videoplayer.ads

import android.app.Activity
import android.widget.FrameLayout
import tv.freewheel.ad.AdManager
import tv.freewheel.ad.AdResponse

/** Shows the pre-roll ad over the player: requests it from FreeWheel and reports its life to [PrerollAdListener]. */
class NbcPrerollAdView(activity: Activity) : FrameLayout(activity) {

    private val adManager = AdManager()
    private var listener: PrerollAdListener? = null
    private var adConfig: PrerollConfig? = null
    private var fullScreen = false

    /** Milliseconds of all the ads of the last response. */
    var totalDuration = 0L
        private set

    fun setAdConfig(config: PrerollConfig) {
        adConfig = config
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setListener(listener: PrerollAdListener) {
        this.listener = listener
    }

    fun pause() = adManager.pause()

    fun resume() = adManager.resume()

    fun setAdVolume(volume: Float) {
        adManager.volume = volume
    }

    /** Asks for the ad with [parameters]; an answer without ads fails the pre-roll, so the content follows. */
    fun requestAd(parameters: Map<String, String>) {
        // Reported before the request is submitted, so it comes ahead of any state the response
        // causes.
        listener?.onPreRollStateChanged(PreRollState.REQUESTED)
        // The config and full-screen keys come last, so they override same-named entries in
        // parameters. A missing config sends empty values.
        val request = parameters + mapOf(
            "appName" to adConfig?.appName.orEmpty(),
            "videoAssetId" to adConfig?.videoAssetId.orEmpty(),
            "fullScreen" to fullScreen.toString()
        )
        // totalDuration is set before the listener sees the response, so onAdResponse can read it.
        // An answer with no ads sums to 0.
        adManager.submitRequest(request) { response ->
            totalDuration = response.ads.sumOf { it.duration }
            listener?.onAdResponse(response)
            if (response.ads.isEmpty()) listener?.onPreRollStateChanged(PreRollState.FAILED)
        }
    }

    interface PrerollAdListener {
        fun onMuteChanged(muted: Boolean)
        fun onVolumeChanged(muted: Boolean)
        fun onFullScreenChanged(fullScreen: Boolean)
        fun onAdResponse(response: AdResponse)
        fun onPreRollStateChanged(preRollState: PreRollState)
    }
}
