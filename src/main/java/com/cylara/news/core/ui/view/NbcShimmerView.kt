package com.cylara.news.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Wraps Facebook Shimmer library
 */
class NbcShimmerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ShimmerFrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Built once per view; the shimmer stays unset until shown.
     */
    private val shimmer: Shimmer = Shimmer.AlphaHighlightBuilder().apply {
        setDuration(1500L)
        setBaseAlpha(0.1f)
        setHighlightAlpha(0.8f)
    }.build()
    var shimmerActive = false

    init {
        // Starts with no shimmer so nothing animates before showShimmer is called.
        setShimmer(null)
    }

    fun showShimmer() {
        shimmerActive = true
        setShimmer(shimmer)
        startShimmer()
        visibility = View.VISIBLE
    }

    fun hideShimmer() {
        shimmerActive = false
        stopShimmer()
        // Assumes this view always has a ViewGroup parent; the cast fails if it is detached.
        // The delayed transition animates the parent as this view goes GONE, so siblings move
        // smoothly into the freed space.
        TransitionManager.beginDelayedTransition(parent as ViewGroup)
        visibility = View.GONE
    }

}
