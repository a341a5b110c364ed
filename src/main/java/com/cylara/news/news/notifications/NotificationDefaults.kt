package com.cylara.news.news.notifications

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.cylara.news.R

/** The look every notification the app posts shares. */
object NotificationDefaults {
    @DrawableRes
    fun smallIcon(): Int = R.drawable.ic_notification

    /**
     * Returns a color resource id, not a color value; resolve it before use.
     */
    @ColorRes
    fun color(): Int = R.color.notification_color
}
