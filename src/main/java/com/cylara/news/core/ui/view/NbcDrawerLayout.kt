/*
 * A DrawerLayout whose touch interception can be switched off with setTouchLocked; while locked it
 * never intercepts, so child views keep gestures the drawer would otherwise take.
 */
package com.cylara.news.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout

class NbcDrawerLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : DrawerLayout(context, attrs, defStyle) {

    private var lockTouch = false

    fun setTouchLocked(locked: Boolean) {
        lockTouch = locked
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return !lockTouch && super.onInterceptTouchEvent(ev)
    }
}
