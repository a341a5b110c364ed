/*
 * Reports every animation frame to the draggable view's listener as a position change, and does
 * nothing while that listener is null.
 */
package app.ui.animation

import android.animation.ValueAnimator
import com.cylara.news.core.ui.view.DraggableView

class DraggableAnimationListener(private val view: DraggableView) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.listener?.onPositionChanged()
    }
}
