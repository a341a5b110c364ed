/*
 * Compound view that inflates its layout straight into this LinearLayout and keeps the binding so
 * callers can reach the child views.
 */
package com.cylara.news.news.ui.atoms

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cylara.news.home.databinding.NoScoresAvailableViewBinding

class NoScoresAvailableView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    val binding = NoScoresAvailableViewBinding.inflate(LayoutInflater.from(context), this, true)
}
