package com.cylara.news.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Nested Scroll Host view that should wrap a scrollable child
 * that scrolls in the same direction as its parent ViewPager2
 */
class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var initialX = 0f
    private var initialY = 0f

    /**
     * Only the first child is treated as the scrollable content.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Swipe delta and scroll direction have opposite signs: dragging right (positive delta)
        // scrolls content toward its start, so direction becomes -1.
        val direction = -delta.sign.toInt()
        // Values 0 and 1 match ViewPager2's horizontal and vertical orientations; any other value
        // throws.
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Handles the touch event and determines whether to allow the [ViewParent] to handle it by looking
     * at the change in direction.
     *
     * @param e The motion event to be handled.
     */
    private fun handleTouchEvent(e: MotionEvent) {
        val parentViewPager = getParentViewPager() ?: return
        val orientation = parentViewPager.orientation

        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }

        if (e.action == MotionEvent.ACTION_DOWN) {
            initialX = e.x
            initialY = e.y
            // On touch-down the pager is blocked from intercepting until the move direction is
            // known.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - initialX
            val dy = e.y - initialY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // Calculate the direction of the swipe, but bias towards the parent view's orientation
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

            // Nothing is decided until the scaled movement passes the touch slop, leaving the
            // down-event block in place.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // Allow the ViewPager to handle the touch event
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Determine if the child can scroll in the requested direction
                    val allowChildScroll = if (isVpHorizontal) {
                        canChildScroll(orientation, dx)
                    } else {
                        canChildScroll(orientation, dy)
                    }

                    // The pager regains the gesture when the child has hit its edge in the swipe
                    // direction.
                    parent.requestDisallowInterceptTouchEvent(allowChildScroll)
                }
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleTouchEvent(ev)
        // Never intercepts itself; it only steers whether ancestors may intercept.
        return super.onInterceptTouchEvent(ev)
    }

    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        // Walks up through non-View parents too, stopping at the first ViewPager2 or the root.
        while (v != null && v !is ViewPager2) {
            val parent = v.parent
            v = if (parent is View) parent else null
        }
        return v as? ViewPager2
    }
}
