/*
 * Serves as a no-argument click action whose effect is picked by kind from two untyped fields.
 * Kind 0 closes a dialog flag and opens this app's system settings page. Kind 1 runs a callback
 * and then records a close event. Any other kind passes the second element of a pair to a
 * callback.
 */
package com.cylara.news.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.WeatherActionName
import kotlin.Pair
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

internal class SettingsAction(
    val kind: Int,
    val primary: Any,
    val secondary: Any,
) : Function0<Any> {

    override operator fun invoke(): Any {
        when (kind) {
            0 -> {
                (secondary as MutableState<Boolean>).value = false
                val context = primary as Context
                // The flag is cleared before the activity starts, so the dialog is already
                // dismissed when the user comes back.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // This builds a package-scheme URI such as "package:" followed by the app's
                // package name, with no fragment.
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
                return Unit
            }
            1 -> {
                (primary as Function0<Unit>).invoke()
                // The analytics event is sent only after the primary callback has returned.
                val viewModel = secondary as SettingsViewModel
                viewModel.analyticsManager.trackAction(
                    module = ActionModule.LOCATION_DROP_DOWN,
                    action = WeatherActionName.CLOSE.value,
                )
                return Unit
            }
            else -> {
                // Only the pair's second element is forwarded, and its first element is ignored.
                val item = (secondary as Pair<*, *>).second
                (primary as Function1<Any?, Unit>).invoke(item)
                return Unit
            }
        }
    }
}
