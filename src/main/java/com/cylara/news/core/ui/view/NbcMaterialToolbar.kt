package com.cylara.news.core.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isGone
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.appbar.MaterialToolbar
import com.cylara.news.core.extensions.dpToPx
import com.cylara.news.core.utils.ToolbarUtils
import com.cylara.news.home.R
import kotlin.math.max

/**
 * This MaterialToolbar add titleCentered, subtitleCentered attributes. If these attributes are true, the views are
 * laid out centered horizontally while sizing the views as necessary to not overlap.
 *
 * An image view that supports a url will also be possible by the setter method. It is centered the same way and
 * hides the title views while present.
 */
class NbcMaterialToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle,
) : MaterialToolbar(context, attrs, defStyleAttr) {
    private var titleCentered: Boolean = false
    private var subtitleCentered: Boolean = false
    private var brandImageUrl: String? = null
    private var brandImageView: SimpleDraweeView? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.NbcMaterialToolbar).apply {
            titleCentered =
                getBoolean(R.styleable.NbcMaterialToolbar_titleCentered, false)
            subtitleCentered =
                getBoolean(R.styleable.NbcMaterialToolbar_subtitleCentered, false)
            setBrandImageUrl(getString(R.styleable.NbcMaterialToolbar_brandImageUrl))
            recycle()
        }
    }

    /**
     * Will return a pair representing the leftMost and rightMost bounds between all the children of this view that
     * would allow for a centered view without overlapping.
     *
     * The pair returned, first being the leftMost bound and second being the rightMost bound.
     */
    private fun computeBoundLimits(titleView: TextView?, subtitleView: TextView?): Pair<Int, Int> {
        // Keeping track of rightMost and leftMost bound limits, side agnostic
        val centerPosition = measuredWidth / 2
        // Start each bound at its own padding edge so only children on the left push the left
        // bound right and only children on the right pull the right bound left; with no other
        // children the bounds are the padded edges.
        var leftMostBound = paddingLeft
        var rightMostBound = measuredWidth - paddingRight

        // Children exactly on the center line are ignored on both sides, since each test needs a
        // strictly nearer edge.
        children.forEach { childView ->
            // Filtering out ignored view or views that qualify to be ignored
            if (childView.isGone || childView == titleView || childView == subtitleView || childView == brandImageView) {
                return@forEach
            }

            // Evaluating right child bounds on the left side relative to both the center and the current leftMost bound
            if (leftMostBound + 1 <= childView.right && childView.right < centerPosition) {
                // Keeps the largest right edge left of center, e.g. a nav icon ending at 56px on a
                // 360px toolbar gives a left bound of 56.
                leftMostBound = childView.right
            }

            // Evaluating left child bounds on the right side relative to both the center and the current rightMost bound
            if (centerPosition + 1 <= childView.left && childView.left < rightMostBound) {
                rightMostBound = childView.left
            }
        }

        return Pair(leftMostBound, rightMostBound)
    }

    /**
     * Will center title views according to the title centering attributes.
     */
    private fun centerTitleViews() {
        // Bounds will only be computed if either title view centering is true
        if (!titleCentered && !subtitleCentered) return

        // Either view may be null when that text has never been set, so each use below is
        // null-safe.
        val titleView = ToolbarUtils.getTitleView(this)
        val subtitleView = ToolbarUtils.getSubtitleView(this)

        // Exiting if neither title views are available
        if (titleView == null && subtitleView == null) return

        // Bounds are computed once, before any title view is moved, so both title views are fitted
        // against the same limits.
        val boundLimits = computeBoundLimits(titleView, subtitleView)

        if (titleCentered) titleView?.layoutWithinBounds(boundLimits)
        if (subtitleCentered) subtitleView?.layoutWithinBounds(boundLimits)

        // While a brand image is present the title views keep their space but are hidden, and the
        // image takes the centered slot instead.
        brandImageView?.let {
            titleView?.visibility = View.INVISIBLE
            subtitleView?.visibility = View.INVISIBLE
            it.layoutWithinBounds(boundLimits)
        }
    }

    /**
     * Creates the image view at most once; later URLs reuse it rather than adding another child.
     */
    private fun ensureBrandImageView() {
        if (brandImageView == null) {
            brandImageView = SimpleDraweeView(context).apply {
                layoutParams = ViewGroup.LayoutParams(176.dpToPx, 24.dpToPx)
            }

            // The hierarchy is read after the view is built, so the scale type is set on the same
            // instance that gets added.
            brandImageView?.hierarchy?.actualImageScaleType = ScalingUtils.ScaleType.CENTER_INSIDE
            addView(brandImageView)
        }
    }

    /**
     * Lays-out the view within the provided boundLimits, the first number in the boundLimits pair being the
     * leftMostBound and the second number representing the rightMostBound for the view to exist in as well as centered
     * within the parent.
     */
    private fun View.layoutWithinBounds(boundLimits: Pair<Int, Int>) {
        // Centering uses the toolbar's width, not the child's parent offset, so the result is
        // relative to this toolbar's left edge.
        val centerPosition = this@NbcMaterialToolbar.measuredWidth / 2
        val halfViewWidth = measuredWidth / 2
        val view = this

        // Will store the potentially manipulated left, right bounds of the view
        var actualViewLeft = centerPosition - halfViewWidth
        // Odd widths keep their full measured width: for width 101 the left edge is center minus
        // 50 and the right edge is left plus 101.
        var actualViewRight = actualViewLeft + measuredWidth

        // Storing how far the view extends past the left and right bounds
        val leftOverflow = max(boundLimits.first - actualViewLeft, 0)
        val rightOverflow = max(actualViewRight - boundLimits.second, 0)

        // If the view sits outside the bounds as is, an adjustment to the layout will be necessary so that the view fits.
        // Both sides are trimmed by the larger overflow so the view stays centered.
        val adjustment = max(leftOverflow, rightOverflow)
        // Example: on a 360px toolbar a 200px title spans 80..280; with bounds 100..300 the left
        // overflow is 20, so it becomes 100..260 at width 160, still centered.
        if (adjustment > 0) {
            actualViewLeft += adjustment
            actualViewRight -= adjustment
            // The child is remeasured to the trimmed width so its text ellipsizes inside the new
            // box instead of drawing past it.
            view.measure(
                MeasureSpec.makeMeasureSpec(
                    actualViewRight - actualViewLeft,
                    MeasureSpec.EXACTLY
                ), view.measuredHeightAndState
            )
        }

        // Applying computed layout bounds
        view.layout(actualViewLeft, view.top, actualViewRight, view.bottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The toolbar's own layout runs first so child positions are final before the title views
        // are moved.
        super.onLayout(changed, left, top, right, bottom)
        centerTitleViews()
    }

    fun setBrandImageUrl(brandImageUrl: String?) {
        this.brandImageUrl = brandImageUrl
        // A null URL removes the image view and shows the title views again.
        if (brandImageUrl == null) {
            removeView(brandImageView)
            brandImageView = null
            ToolbarUtils.getTitleView(this)?.visibility = View.VISIBLE
            ToolbarUtils.getSubtitleView(this)?.visibility = View.VISIBLE
        } else {
            ensureBrandImageView()
            val request =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(brandImageUrl)).setRequestPriority(Priority.HIGH).disableDiskCache().build()
            brandImageView?.setImageRequest(request)
        }
    }

    override fun setSubtitleCentered(subtitleCentered: Boolean) {
        // Layout is only requested when the value changes, avoiding needless passes.
        if (this.subtitleCentered != subtitleCentered) {
            this.subtitleCentered = subtitleCentered
            requestLayout()
        }
    }

    override fun setTitleCentered(titleCentered: Boolean) {
        if (this.titleCentered != titleCentered) {
            this.titleCentered = titleCentered
            requestLayout()
        }
    }

}
