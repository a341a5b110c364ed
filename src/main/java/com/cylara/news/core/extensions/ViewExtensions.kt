package com.cylara.news.core.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.cylara.news.home.R

/** Hides the soft keyboard from this view's window. */
fun View.deactivateKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flags 0, not HIDE_IMPLICIT_ONLY: the keyboard is hidden even when it was shown on request.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/** Hides the soft keyboard from this view's window. */
fun View.hideKeyboard() = deactivateKeyboard()

/** This view's top-left corner on the screen. */
fun View.screenLocation(): Pair<Int, Int> {
    // Filled as x then y, in screen pixels.
    val location = IntArray(2)
    getLocationOnScreen(location)
    return location[0] to location[1]
}

/**
 * Records on the view (tag [R.id.window_detached]) whether it is detached from its window, for
 * views that keep drawing or receiving updates while off screen.
 */
fun View.setWindowDetached(detached: Boolean) {
    // Stored as a Boolean; the tag is null on views never marked.
    setTag(R.id.window_detached, detached)
}
