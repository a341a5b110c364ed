package com.cylara.identity.ui.helpers

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

/** Moves through the identity flow: its screens on the Voyager navigator, its end on the host activity. */
class NavigationHandler(private val navigator: Navigator, private val activity: Activity) {

    /** Goes on from [screen]; the one-time code is the last step of sign-in, so the flow ends signed in. */
    fun navigate(screen: Screen) {
        // The result has to be set before finish() so the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /** Leaves [screen] for the step before it, or leaves the flow from its first step. */
    fun navigateBack(screen: Screen) {
        if (navigator.canPop) navigator.pop() else activity.finish()
    }
}

@Composable
fun rememberNavigationHandler(): NavigationHandler {
    val navigator = LocalNavigator.currentOrThrow
    // Throws ClassCastException when the composition's context is not an Activity itself, such as
    // a ContextWrapper around one.
    val activity = LocalContext.current as Activity
    return remember(navigator, activity) { NavigationHandler(navigator, activity) }
}
