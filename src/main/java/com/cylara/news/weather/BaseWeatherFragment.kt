package com.cylara.news.weather

import androidx.annotation.LayoutRes
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment

/** A weather screen showing [layoutRes]. */
open class BaseWeatherFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    /** Whether the fragment's view exists, between onCreateView and onDestroyView. */
    fun isViewReady() = view != null

    /**
     * Whether the layout in use is the motion-layout one (its root is a MotionLayout that moves
     * the panels) rather than the one with bottom sheets.
     */
    fun isMotionLayout() = view is MotionLayout
}
