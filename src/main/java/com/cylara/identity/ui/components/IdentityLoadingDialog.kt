/*
 * Shows a modal progress dialog while an identity request runs. The sealed state picks the text
 * shown next to the spinner. The cancelable flag sets whether back presses and taps outside count
 * as dismiss requests.
 */
package com.cylara.identity.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Sealed, so the when below covers every state without an else branch; Loading is the only one.
 */
sealed interface IdentityLoadingDialogState {
    data class Loading(val loadingText: String) : IdentityLoadingDialogState
}

/** A dialog over the screen while an identity request runs; [cancelable] lets back or a tap outside close it. */
@Composable
fun IdentityLoadingDialog(state: IdentityLoadingDialogState, cancelable: Boolean) {
    // The dismiss flags follow cancelable, but onDismissRequest does nothing, so the dialog goes
    // away only when the caller stops composing it.
    Dialog(onDismissRequest = {}, properties = DialogProperties(dismissOnBackPress = cancelable, dismissOnClickOutside = cancelable)) {
        Surface(shape = MaterialTheme.shapes.medium) {
            // Spinner first, then text, 16 dp apart and centred vertically in one row.
            Row(Modifier.padding(24.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator()
                when (state) {
                    is IdentityLoadingDialogState.Loading -> Text(state.loadingText)
                }
            }
        }
    }
}
