package com.cylara.news.weather.interactiveradar

import android.view.View
import android.view.ViewGroup
import com.cylara.news.core.ui.view.NbcAdView
import com.cylara.news.news.ui.model.AdConfig
import javax.inject.Inject

/**
 * The radar ad slot: [loadAd] puts a new ad view in a container (the full-screen radar's or the
 * forecast sheet's peek) in place of the one shown before, and tells the failed-ad listener when
 * it cannot load.
 */
class RadarAdManager @Inject constructor() : NbcAdView.AdViewListener {
    private var adView: NbcAdView? = null
    private var onAdFailed: (() -> Unit)? = null

    fun setOnAdFailedListener(listener: () -> Unit) {
        onAdFailed = listener
    }

    fun loadAd(container: ViewGroup, adConfig: AdConfig) {
        // Destroys the previous ad first, so only one ad view is live, even across containers.
        release()
        val view = NbcAdView(container.context).addAdListener(this)
        // Empties the container as well, dropping any other views placed there.
        container.removeAllViews()
        container.addView(view)
        view.setAdConfig(adConfig)
        view.requestAd()
        adView = view
    }

    /** Destroys the ad view shown last and takes it out of its container. */
    fun release() {
        adView?.let { view ->
            view.removeAdListener(this)
            view.onDestroy()
            (view.parent as? ViewGroup)?.removeView(view)
        }
        adView = null
    }

    /**
     * Shows the container, which may have been hidden.
     */
    override fun onAdLoaded(adView: NbcAdView) {
        (adView.parent as? View)?.visibility = View.VISIBLE
    }

    override fun onAdFailedToLoad(adView: NbcAdView) {
        onAdFailed?.invoke()
    }
}
