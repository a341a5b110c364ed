package com.cylara.news.core.extensions

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The infix and binds tighter than ==, so the mask is applied before the comparison.
 */
val Context.isNightMode: Boolean
    get() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * smallestScreenWidthDp does not change with rotation, so a device is a tablet in both
 * orientations.
 */
fun Context.isTablet() = resources.configuration.smallestScreenWidthDp >= 600

fun Context.isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun isDarkTheme(context: Context) = context.isNightMode

/** Whether videos play full screen here (turned to landscape): on phones; tablets keep their layout. */
val Context.supportsFullscreen: Boolean
    get() = !isTablet()

/** Whether the active network is unmetered (Wi-Fi, Ethernet) rather than cellular. */
fun Context.isFastConnection(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network, or no capabilities reported for it, counts as not fast.
    val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
}
