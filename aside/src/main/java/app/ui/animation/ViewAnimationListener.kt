/*
 * Applies each animator frame to a view in one of two ways, chosen by mode. Mode 0 sets an
 * ExpandableTextView's height to the animated Int, and any other mode fades a DrawerLayout's
 * scrim.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.navigation.DrawerLayoutUtils
import com.cylara.news.core.ui.view.ExpandableTextView

class ViewAnimationListener(private val view: View, private val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (mode) {
            0 -> {
                // The animator must produce Int values here; otherwise the cast throws
                // ClassCastException.
                val newValue = valueAnimator.animatedValue as Int
                // This cast only checks the view's type and throws if it is not an
                // ExpandableTextView, since the height change below goes through plain View layout
                // params.
                view as ExpandableTextView

                val newParams = view.layoutParams
                newParams.height = newValue
                // Reassigning the params, rather than only changing them, makes the view request a
                // new layout so that the new height takes effect.
                view.layoutParams = newParams
            }
            else -> {
                // Fades the drawer scrim from its default alpha down to transparent
                val alpha = AnimationUtils.lerp(
                    DrawerLayoutUtils.DEFAULT_SCRIM_ALPHA,
                    0,
                    valueAnimator.animatedFraction
                )
                (view as DrawerLayout).setScrimColor(ColorUtils.setAlphaComponent(0x99000000.toInt(), alpha))
            }
        }
    }
}
