package com.cylara.news.weather.forecast

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** A fragment that shows the layout [layoutRes]. */
open class LayoutFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    /** Whether the fragment's view exists, between onCreateView and onDestroyView. */
    fun isViewAvailable() = view != null
}
