/*
 * Draws the one-time-code form as a stateless composable: the caller supplies the code, the error
 * and the flags, and gets every edit, submit, resend, back and reset through callbacks. Submit is
 * enabled only when canSubmit holds and isSubmitDisabled does not; resend depends on
 * isSubmitDisabled alone. An error shows when a message is given or the format flag is set, and
 * the next keystroke asks the caller to dismiss it.
 */
package com.cylara.identity.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.cylara.identity.ui.providers.LocalStrings
import com.cylara.identity.viewmodels.emailonly.OneTimeCodeAuthViewModel

/** The one-time-code form: where the code went, the code field and its error, submit, resend and back. */
@Composable
fun OneTimeCodePasswordlessScreen(
    email: String,
    oneTimeCodeError: String?,
    oneTimeCodeLabelCopy: String,
    canSubmit: Boolean,
    isSending: Boolean,
    isSubmitDisabled: Boolean,
    oneTimeCode: String,
    requireResetForm: Boolean,
    onFormReset: () -> Unit,
    onOneTimeCodeUpdate: (String) -> Unit,
    isInvalidOneTimeCodeFormatError: Boolean,
    onDismissError: () -> Unit,
    onResendCode: () -> Unit,
    onNavigateBack: () -> Unit,
    onSubmit: () -> Unit,
    viewModel: OneTimeCodeAuthViewModel,
    modifier: Modifier = Modifier,
) {
    // Texts come from LocalStrings, so a provider higher up the tree can swap them.
    val strings = LocalStrings.current
    // Either a message from the caller or the format flag marks the field as in error, but only
    // the message is shown under the field.
    val isError = oneTimeCodeError != null || isInvalidOneTimeCodeFormatError
    // Keyed on requireResetForm: it runs when the flag changes, or on first composition, and calls
    // onFormReset only if the flag is true. A flag that stays true does not reset the form again.
    LaunchedEffect(requireResetForm) {
        if (requireResetForm) onFormReset()
    }
    Column(modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        IconButton(onClick = onNavigateBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = strings.shared.back)
        }
        Text(strings.clientAppTranslations.OneTimeCodeSentTo)
        Text(email, style = MaterialTheme.typography.titleMedium)
        // The NumberPassword keyboard offers digits and masks the typed code.
        OutlinedTextField(
            value = oneTimeCode,
            onValueChange = { code ->
                // typing again takes the last error away
                if (isError) onDismissError()
                onOneTimeCodeUpdate(code)
            },
            label = { Text(oneTimeCodeLabelCopy) },
            isError = isError,
            supportingText = oneTimeCodeError?.let { { Text(it) } },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth(),
        )
        // Both flags must agree, so a form the caller marks as incomplete stays disabled even when
        // nothing is submitting. While isSending, a spinner replaces the label.
        Button(onClick = onSubmit, enabled = canSubmit && !isSubmitDisabled, modifier = Modifier.fillMaxWidth()) {
            if (isSending) CircularProgressIndicator(Modifier.size(20.dp)) else Text(strings.shared.submit)
        }
        // Resend ignores canSubmit, so a new code can be requested with an empty field.
        TextButton(onClick = onResendCode, enabled = !isSubmitDisabled) {
            Text(strings.shared.resendCode)
        }
    }
}
