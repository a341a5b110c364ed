/*
 * Previews three IdentityTextField states in a column with 20 dp spacers between them: no fourth
 * argument, an error message, and an empty fourth string.
 */
package com.cylara.identity.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object IdentityTextFieldPreview {
    val instance: @Composable () -> Unit = {
        Column {
            IdentityTextField("Name", "", {})
            Spacer(Modifier.height(20.dp))
            IdentityTextField("Name", "", {}, "Please enter a valid name")
            Spacer(Modifier.height(20.dp))
            // The empty fourth argument can be compared with the first field, which omits it.
            IdentityTextField("Name", "", {}, "")
        }
    }
}
