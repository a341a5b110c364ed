package com.cylara.news.news.ui.model

/**
 * An ad slot: where it sits in the ad network's tree ([path], [section], ...), what it targets, and
 * its size: [mobileWidth] x [mobileHeight] on phones and tablets in landscape, [desktopWidth] x
 * [desktopHeight] on tablets in portrait; a [fluid] slot takes its container's width instead.
 */
class AdConfig {
    var path = ""
    var section = ""
    var subSection = ""
    var title = ""
    var description = ""
    var sponsor = ""
    var excludedCategory = ""
    var content = ""
    var tags = ""
    var fluid = false
    /**
     * All sizes stay 0, and all strings empty, until the slot's config sets them.
     */
    var mobileWidth = 0
    var mobileHeight = 0
    var desktopWidth = 0
    var desktopHeight = 0

    /**
     * width and height are the mobile size; callers choose between this pair and the fluid pair.
     */
    val width get() = mobileWidth
    val height get() = mobileHeight
    /** The size a tablet in portrait shows, where the slot spreads wider. */
    val fluidWidth get() = desktopWidth
    val fluidHeight get() = desktopHeight
}
