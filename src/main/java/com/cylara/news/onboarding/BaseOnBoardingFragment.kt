package com.cylara.news.onboarding

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cylara.news.core.extensions.isTablet

/** An onboarding page showing [layoutRes]. */
open class BaseOnBoardingFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    /** Whether the page runs on a tablet (smallest width of 600dp or more). */
    fun isTablet() = requireContext().isTablet()
}
