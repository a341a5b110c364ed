package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.content.res.ColorStateList
import com.cylara.news.HomeFragment

/**
 * Highlights the home tab bar's tab for [url] (a tab's tag is its link): its text takes [color]
 * while selected, the others keep the bar's default text colour.
 */
class TabBarHighlighter(
    private val fragment: HomeFragment,
    private val url: String,
    private val states: Array<IntArray>,
    private val color: Int
) : Runnable {
    override fun run() {
        // When the home fragment has no view, nothing happens.
        val tabLayout = fragment.viewBinding?.tabLayout ?: return
        val defaultColor = tabLayout.tabTextColors?.defaultColor ?: return
        // The two state sets pair in order with the colours. The first takes the highlight and the
        // second the bar's current default.
        tabLayout.tabTextColors = ColorStateList(states, intArrayOf(color, defaultColor))
        (0 until tabLayout.tabCount).mapNotNull { tabLayout.getTabAt(it) }
            .firstOrNull { it.tag == url }?.select()
    }
}
