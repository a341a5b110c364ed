package com.cylara.news.weather.settings

import android.view.View
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A settings panel showing [layoutRes], placed in a screen or in a bottom sheet. */
abstract class SettingsBaseFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    /**
     * True when the panel is part of the screen that holds it; false when the view it is placed in
     * is a bottom sheet (has a BottomSheetBehavior), which the panel then drives itself.
     */
    fun isEmbedded(): Boolean {
        // Before the view exists, or after it is gone, params is null and the panel reports itself
        // embedded.
        val params = (view?.parent as? View)?.layoutParams as? CoordinatorLayout.LayoutParams
        return params?.behavior !is BottomSheetBehavior<*>
    }
}
