package com.cylara.news

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import java.util.Calendar

/** Base of the app's fragments that show the layout they are given. */
abstract class NbcFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {

    companion object {
        /** Whether two times (ms since the epoch) fall on the same calendar day here. */
        fun sameDay(first: Long, second: Long): Boolean {
            val one = Calendar.getInstance().apply { timeInMillis = first }
            val other = Calendar.getInstance().apply { timeInMillis = second }
            return one.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
                one.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
        }
    }
}
