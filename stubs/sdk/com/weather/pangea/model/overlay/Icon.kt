// Stand-in for the Pangea map library's marker icons (com.weather.pangea.model.overlay: Anchor, Icon, IconBuilder).
package com.weather.pangea.model.overlay

import android.graphics.drawable.Drawable

/** Which point of an icon sits on the marker's position. */
enum class Anchor { CENTER, BOTTOM }

/** A marker image and its anchor. */
class Icon(val drawable: Drawable, val anchor: Anchor)

class IconBuilder(private val drawable: Drawable) {
    private var anchor = Anchor.BOTTOM

    fun setAnchor(anchor: Anchor): IconBuilder {
        this.anchor = anchor
        return this
    }

    fun build() = Icon(drawable, anchor)
}
