package com.cylara.news.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialogFragment

/** A dialog fragment that shows the layout [layoutRes]. */
open class BaseFragment(@LayoutRes private val layoutRes: Int) : AppCompatDialogFragment() {
    /**
     * attachToRoot is false: the fragment manager adds the returned view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)
}
