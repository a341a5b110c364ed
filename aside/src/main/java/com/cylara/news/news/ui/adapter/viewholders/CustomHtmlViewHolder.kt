/*
 * Hosts an NbcWebView inside webViewContainer for custom HTML items. It resumes or pauses that web
 * view as the item attaches to or detaches from the window, and callers supply the view through
 * setWebView.
 */
package com.cylara.news.news.ui.adapter.viewholders

import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.cylara.news.browser.NbcWebView
import com.cylara.news.home.databinding.CustomHtmlBinding

class CustomHtmlViewHolder(
    val binding: CustomHtmlBinding,
    val lifecycleOwner: LifecycleOwner?
) : BaseViewHolder(
    binding,
    lifecycleOwner
) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Non-NbcWebView children are ignored, so only hosted web views get onResume.
        binding.webViewContainer.children.mapNotNull {
            it as? NbcWebView
        }.forEach {
            it.onResume()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.webViewContainer.children.mapNotNull {
            it as? NbcWebView
        }.forEach {
            it.onPause()
        }
    }

    /**
     * Clears any previous web view before adding the new one, so at most one stays hosted, and
     * null leaves the container empty.
     */
    fun setWebView(view: NbcWebView?) {
        if (lifecycleOwner!=null) {
            binding.lifecycleOwner = lifecycleOwner
        }
        if (binding.webViewContainer.childCount > 0) {
            binding.webViewContainer.removeAllViews()
        }
        // The view must leave its old parent first, because addView throws for a child that
        // already has one.
        view?.run {
            val parent = this.parent
            (parent as? ViewGroup)?.removeView(this)
            binding.webViewContainer.addView(this)
        }
    }
}
