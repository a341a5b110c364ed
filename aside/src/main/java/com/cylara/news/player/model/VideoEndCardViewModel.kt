/*
 * Binds an article into one of three end-card layouts, choosing the work by the runtime type of
 * the binding given to bind; any other binding is left untouched. The standard and fullscreen
 * cards only load the thumbnail. The next-video card also fills title and description and uses
 * compact to shape the layout. Set article and compact before bind runs.
 */
package com.cylara.news.player.model

import android.view.View
import androidx.viewbinding.ViewBinding
import com.cylara.news.adapter.NewsFeedAdapter
import com.cylara.news.model.Article
import com.cylara.news.shared.databinding.LayoutNextVideoCardBinding
import com.cylara.news.shared.databinding.LayoutVideoEndCardBinding
import com.cylara.news.shared.databinding.LayoutVideoEndCardFullscreenBinding
import com.cylara.news.ui.model.ListItemModel

class VideoEndCardViewModel : ListItemModel {
    var compact = false
    var article: Article? = null
    override val itemViewType: Int
        get() = 0

    override fun bind(viewbinding: ViewBinding, itemClickListener: NewsFeedAdapter.OnItemClickListener) {

        when (viewbinding) {
            is LayoutVideoEndCardBinding -> {
                // The safe call skips the image load when this binding has no thumbnail view.
                viewbinding.thumbnail?.setImageUrl(article?.thumbnailUrl)
            }

            is LayoutVideoEndCardFullscreenBinding -> {
                viewbinding.thumbnail.setImageUrl(article?.thumbnailUrl)
            }

            is LayoutNextVideoCardBinding -> {
                viewbinding.thumbnail.setImageUrl(article?.thumbnailUrl)
                // Example: compact true gives a two-line title and a hidden gradient; false gives
                // one line with the gradient shown.
                val maxLines = if (compact) 2 else 1

                viewbinding.title.apply {
                    setMaxLines(maxLines)
                    text = article?.title
                }
                viewbinding.gradientView.visibility = if (compact) View.GONE else View.VISIBLE
                viewbinding.description.apply {
                    article?.descriptionText().also(this::setText)
                    // A null article still clears the text above, but the safe call here skips
                    // setVisibility and leaves the visibility as it was.
                    article?.descriptionVisibility()?.also(this::setVisibility)
                }
            }
        }
    }

    override fun onViewRecycled() {
    }
}
