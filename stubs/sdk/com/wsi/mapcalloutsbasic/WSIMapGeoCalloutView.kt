// Stand-in for the WSI map callouts library's callout view (com.wsi.mapcalloutsbasic.WSIMapGeoCalloutView).
package com.wsi.mapcalloutsbasic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView

/** The details of a tapped geo overlay feature, as a small card placed at [x], [y]. */
@SuppressLint("ViewConstructor")
class WSIMapGeoCalloutView(context: Context, title: String, x: Float, y: Float) : TextView(context) {
    init {
        text = title
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        translationX = x
        translationY = y
    }
}
