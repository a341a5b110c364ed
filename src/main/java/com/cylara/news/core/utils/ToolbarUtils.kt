/*
 * Finds the TextView that a Toolbar uses for its title or subtitle by matching child text against
 * the current value.
 */
package com.cylara.news.core.utils

import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children

object ToolbarUtils {

    fun getTitleView(toolbar: Toolbar) = getTextView(toolbar, toolbar.title)

    fun getSubtitleView(toolbar: Toolbar) = getTextView(toolbar, toolbar.subtitle)


    /**
     * The first child whose text matches is returned; with no match, the result is null.
     */
    private fun getTextView(toolbar: Toolbar, value: CharSequence?): TextView? = toolbar
        .children.filterIsInstance<TextView>()
        .firstOrNull { TextUtils.equals(it.text, value) }
}
