package com.cylara.news.ui

import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment

/**
 * Action bound to the plugin landing fragment: variant 0 returns the parent
 * navigation controller, any other variant clears the alert id.
 */
class PluginLandingAction(
    val fragment: PluginLandingFragment,
    val variant: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (variant) {
            // Throws if the parent fragment is not a navigation host fragment.
            0 -> fragment.getNavDialogHostController()
            else -> {
                fragment.clearAlertId()
                Unit
            }
        }
    }
}

fun PluginLandingFragment.clearAlertId() {
    // The alert id is also removed from the activity intent so that recreating the screen from the
    // same intent does not show the alert again.
    this.alertId.value = null
    val intent = requireActivity().intent
    intent?.removeExtra("NWS_ALERT_ID")
}

fun PluginLandingFragment.getNavDialogHostController(): NavHostController {
    return (parentFragment as NavHostFragment).D()
}
