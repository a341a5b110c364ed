/*
 * Fresco image view that shows a center-cropped placeholder while loading, then scales the loaded
 * image center-crop, or center-inside when the XML flag centerInsideScale is set.
 */
package com.cylara.news.news.ui.atoms

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.cylara.news.home.R

class ThumbnailView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SimpleDraweeView(context, attrs, defStyleAttr) {
    init {
        hierarchy.setPlaceholderImage(R.drawable.placeholder, ScalingUtils.ScaleType.CENTER_CROP)
        // Attributes are read once at construction; recycle returns the TypedArray to its pool, so
        // it must not be used after this chain.
        context.obtainStyledAttributes(attrs, R.styleable.ThumbnailView, 0, 0).also {
            it.getBoolean(R.styleable.ThumbnailView_centerInsideScale, false).also { centerInsideScale ->
                if (centerInsideScale) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                } else {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                }
            }
        }.recycle()
    }
}
