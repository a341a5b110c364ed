/*
 * Supplies composable content for the weather alert settings screen according to kind. Kind 0
 * applies NBCULTheme around a nested instance of kind 1. Any other kind renders
 * weatherAlertContent using the parent fragment's navigation controller.
 */
package com.cylara.news.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.cylara.news.ui.compose.theme.NBCULTheme

class WeatherAlertContentLambda(val fragment: WeatherAlertSettingsFragment, val kind: Int) :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // (changed and 3) == 2 means no inputs changed; when the composer can also skip, the
            // previous output is reused.
            0 -> if ((changed and 3) == 2 && composer.h()) {
                // Nothing changed since the last composition.
                composer.D()
            } else {
                // The inner content is a new instance with kind 1, so the theme wraps the alert
                // screen rather than this same lambda.
                NBCULTheme(
                    false,
                    false,
                    ComposableLambdaKt.c(1852191084, WeatherAlertContentLambda(fragment, 1), composer),
                    composer,
                    3072,
                    7
                )
            }
            else -> if ((changed and 3) == 2 && composer.h()) {
                composer.D()
            } else {
                // requireParentFragment throws IllegalStateException when there is no parent
                // fragment. Navigation uses the parent's controller, not this fragment's.
                val parentFragment: Fragment = fragment.requireParentFragment()
                weatherAlertContent(parentFragment.findNavController(), composer, 0)
            }
        }
    }
}
