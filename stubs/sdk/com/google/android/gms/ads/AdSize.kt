// Stand-in for Google Mobile Ads' AdSize (not served here): an ad slot's size, or the fluid size.
package com.google.android.gms.ads

class AdSize private constructor(val width: Int, val height: Int, val isFluid: Boolean) {

    constructor(width: Int, height: Int) : this(width, height, false)

    override fun toString() = if (isFluid) "fluid" else "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
        /** Takes the width of its container and the height of the creative. */
        @JvmField val FLUID = AdSize(-3, -4, true)
    }
}
