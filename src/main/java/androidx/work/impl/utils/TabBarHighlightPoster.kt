package androidx.work.impl.utils

import com.cylara.news.HomeFragment
import com.cylara.news.R

/**
 * Runnable that dispatches on kind; the app posts kind 12 (the home tab bar highlight). Target and
 * argument must be the types the branch casts them to, or run throws ClassCastException.
 */
class TabBarHighlightPoster(val kind:Int, val target:Any?, val argument:Any?): Runnable {

    override fun run() {
            // Any kind other than 12 makes run do nothing.
            when(kind){
                12->(target as HomeFragment).run {
                    // Does nothing while the fragment's binding is not ready, since viewBinding is
                    // dereferenced with !!.
                    if (isBindingReady()) {
                        // A null theme resolves the color without theme attributes.
                        val color = resources.getColor(R.color.labelColorLink,null)
                        // A color state list takes the first matching entry, so the selected state
                        // must come before the empty catch-all.
                        val states = arrayOf(
                            intArrayOf(android.R.attr.state_selected),  // selected
                            intArrayOf()) // default
                        val binding = viewBinding!!
                        // Posted to the tab layout so the work runs on its message queue after
                        // current layout passes.
                        binding.tabLayout.post(
                            com.google.android.datatransport.runtime.scheduling.jobscheduling.TabBarHighlighter(
                                this, argument as String, states, color
                            )
                        )
                    }
                }
            }
    }
}
