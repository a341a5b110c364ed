/*
 * Builds and fills view holders for a news feed list, treating each view type as the layout
 * resource to inflate. createViewHolder picks a holder subclass from that layout id, and
 * bindViewHolder later dispatches on the holder's class, casting the item to the matching model
 * type. Video carousel holders share one lazily created view pool. The remaining methods pass view
 * attach, detach and recycle events to the holder.
 */
package com.cylara.news.news.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.cylara.news.home.R
import com.cylara.news.home.databinding.AdBinding
import com.cylara.news.home.databinding.ContentCardVideoCarouselBinding
import com.cylara.news.home.databinding.CustomHtmlBinding
import com.cylara.news.news.ui.adapter.viewholders.AdViewHolder
import com.cylara.news.news.ui.adapter.viewholders.BaseViewHolder
import com.cylara.news.news.ui.adapter.viewholders.CustomHtmlViewHolder
import com.cylara.news.news.ui.adapter.viewholders.VideoCarouselViewHolder
import com.cylara.news.news.ui.model.AdItem
import com.cylara.news.news.ui.model.CarouselItem
import com.cylara.news.news.ui.model.ContentItem
import com.cylara.news.news.ui.model.HtmlItem

class NewsFeedAdapterDelegate(
    private val lifecycleOwner: LifecycleOwner?,
    private val onItemClickListener: NewsFeedAdapter.OnItemClickListener,
) {

    // Shared by all video carousel view holders
    private val recycledViewPool: Lazy<RecyclerView.RecycledViewPool> =
        lazy { RecyclerView.RecycledViewPool() }

    /**
     * The pool is created on the first call and the same instance is returned afterwards, so every
     * carousel draws nested item views from one pool.
     */
    fun getRecycledViewPool(): RecyclerView.RecycledViewPool = recycledViewPool.value

    fun bindViewHolder(holder: BaseViewHolder, item: ContentItem?) {
        // A null item leaves the holder untouched, so it keeps whatever it showed before.
        if (item == null) return
        // Each branch casts the item to the type its holder expects, so an item whose type does
        // not match the holder's layout throws ClassCastException.
        when (holder) {
            is AdViewHolder -> {
                holder.setAdView((item as AdItem).ad)
            }
            is CustomHtmlViewHolder -> {
                holder.setWebView((item as HtmlItem).html)
            }
            is VideoCarouselViewHolder -> {
                holder.setCarousel(
                    item as CarouselItem,
                    getRecycledViewPool(),
                    onItemClickListener
                )
            }
            else -> {
                // Holders not matched above, including a plain BaseViewHolder, get the generic
                // bind with the click listener.
                holder.bind(item, onItemClickListener)
            }
        }
    }

    fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType must be a layout resource id because it is passed straight to inflate.
        // attachToParent is false because RecyclerView adds the view itself.
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            viewType,
            parent, false
        )

        // Any other layout id falls back to a plain BaseViewHolder over the generic binding.
        return when (viewType) {
            R.layout.layout_box_ad -> AdViewHolder(binding as AdBinding, lifecycleOwner)
            R.layout.layout_webview -> CustomHtmlViewHolder(
                binding as CustomHtmlBinding,
                lifecycleOwner
            )
            R.layout.content_card_video_carousel -> VideoCarouselViewHolder(
                binding as ContentCardVideoCarouselBinding,
                lifecycleOwner
            )
            else -> BaseViewHolder(binding, lifecycleOwner)
        }
    }

    /**
     * This and the next two methods only forward the event to the holder's matching hook.
     */
    fun onViewAttachedToWindow(holder: BaseViewHolder) {
        holder.onAttachedToWindow()
    }

    fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        holder.onDetachedFromWindow()
    }

    fun onViewRecycled(holder: BaseViewHolder) {
        holder.onViewRecycled()
    }
}
