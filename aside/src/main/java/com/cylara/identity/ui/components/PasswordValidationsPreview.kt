/*
 * Previews PasswordValidation for two passwords, each shown focused and unfocused, under text
 * labels and between padded dividers. Each result comes from DefaultPasswordValidator.validate,
 * called with the password and an email or null.
 */
package com.cylara.identity.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cylara.identity.validator.DefaultPasswordValidator

internal object PasswordValidationsPreview {
    val instance: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Simple Fail - Focused")
            // A short password with null as the second argument.
            PasswordValidation(DefaultPasswordValidator.validate("arst", null), true)
            Divider(modifier = Modifier.padding(vertical = 16.dp))
            Text("Simple Fail - Not focused")
            PasswordValidation(DefaultPasswordValidator.validate("arst", null), false)
            Divider(modifier = Modifier.padding(vertical = 16.dp))
            Text("Optional Fails - Focused")
            // A long password that also contains the email given as the second argument; the
            // labels call its failures optional.
            PasswordValidation(DefaultPasswordValidator.validate("<>&password--my@email.comwithtoomanycharacterstoexceed50digitsvalidation", "my@email.com"), true)
            Divider(modifier = Modifier.padding(vertical = 16.dp))
            Text("Optional Fails - Not Focused")
            PasswordValidation(DefaultPasswordValidator.validate("<>&password--my@email.comwithtoomanycharacterstoexceed50digitsvalidation", "my@email.com"), false)
        }
    }
}
