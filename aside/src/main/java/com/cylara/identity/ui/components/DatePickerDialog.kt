package com.cylara.identity.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

/**
 * The material date picker dialog to be displayed when needing to select a date. The material
 * DatePickerState passed in is designed by M3 specs and therefore may require custom UI to fit
 * the identity experience
 *
 * @param show When true, the dialog is shown
 *
 * @param onDismiss The callback triggered when the user cancels the Date Picker, signaled back
 * to caller
 *
 * @param onDateSelected The callback triggered when a selected date is accepted via confirmation
 * button
 */

@Composable
fun MaterialDatePickerDialog(
    show: Boolean,
    onDismiss: () -> Unit,
    state: DatePickerState,
    onDateSelected: (Long?) -> Unit,
) {
    // Nothing is composed while hidden, so the dialog keeps no state of its own between showings;
    // the date is kept in the caller's state.
    if (!show) return

    // The dialog is found in tests by this tag, and the Confirm button by the tag below. Renaming
    // either breaks those lookups.
    val modifier = Modifier.testTag("DatePicker")
    // Empty on purpose: tapping outside or pressing back does not close the dialog. Only Cancel or
    // Confirm close it.
    val onDismissRequest: () -> Unit = {}
    // The Confirm label comes from a shared composable instance, not from a string built here.
    val confirmButton: @Composable RowScope.() -> Unit = ComposableSingletonsDatePickerDialogKt.instance
    // The date is reported before onDismiss so the caller has the value before it hides the
    // dialog.
    val onClick: () -> Unit = {
        onDateSelected(state.selectedDateMillis)
        onDismiss()
    }
    val confirmModifier = Modifier.testTag("DatePicker/Confirm")
    // The Confirm button is disabled while no date is picked, so onDateSelected is reached through
    // Confirm only with a non-null date.
    DatePickerDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(
                onClick = onClick,
                modifier = confirmModifier,
                enabled = state.selectedDateMillis != null,
                content = confirmButton,
            )
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel uses the platform's string, so it needs no resource in this module.
                Text(stringResource(android.R.string.cancel))
            }
        },
        content = { DatePicker(state = state) },
    )
}
