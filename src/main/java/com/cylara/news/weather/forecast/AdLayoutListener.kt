package com.cylara.news.weather.forecast

import android.view.ViewTreeObserver
import com.cylara.news.core.ui.view.NbcAdView

/**
 * One-shot layout listener that scales a loaded ad to fill the parent card's width.
 */
class AdLayoutListener(private val adView: NbcAdView, private val parent: CurrentConditionsView) : ViewTreeObserver.OnGlobalLayoutListener {

    // Scales the ad to the parent's width once its original width is known
    override fun onGlobalLayout() {
        val originalAdWidth = adView.originalAdWidth
        // A width of zero means the ad has not reported its size yet; the listener stays
        // registered and retries on the next layout, which also avoids dividing by zero.
        if (originalAdWidth != 0f) {
            // Example: parent measured at 1080 px with an ad width of 320 gives a scale of 3.375.
            val adScale = parent.measuredWidth / originalAdWidth
            adView.setAdScale(adScale)
            adView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
