/*
 * Hosts an externally created ad view inside adContainer and resumes or pauses any hosted
 * NbcAdView as the item attaches to or detaches from the window. Callers hand the ad in through
 * setAdView.
 */
package com.cylara.news.news.ui.adapter.viewholders

import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.cylara.news.core.ui.view.NbcAdView
import com.cylara.news.home.databinding.AdBinding

class AdViewHolder(
    val binding: AdBinding,
    val lifecycleOwner: LifecycleOwner?
) : BaseViewHolder(
    binding,
    lifecycleOwner
) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only children that are NbcAdView instances are resumed, and any other views are skipped.
        binding.adContainer.children.mapNotNull {
            it as? NbcAdView
        }.forEach {
            it.onResume()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.adContainer.children.mapNotNull {
            it as? NbcAdView
        }.forEach {
            it.onPause()
        }
    }

    /**
     * The container ends with at most this one view, and passing null just empties it.
     */
    fun setAdView(view: NbcAdView?) {
        if (lifecycleOwner!=null) {
            binding.lifecycleOwner = lifecycleOwner
        }
        if (binding.adContainer.childCount > 0) {
            binding.adContainer.removeAllViews()
        }
        // The view is detached from its old parent first, because Android's addView throws if the
        // child already has a parent.
        view?.run {
            (parent as? ViewGroup)?.removeView(this)
        }
        view?.run {
            binding.adContainer.addView(this)
        }
    }
}
