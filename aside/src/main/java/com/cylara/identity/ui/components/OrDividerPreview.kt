/*
 * Renders OrDivider alone inside a box padded 16 dp horizontally and 8 dp vertically, as a
 * preview.
 */
package com.cylara.identity.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object OrDividerPreview {
    val instance: @Composable () -> Unit = {
        Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            OrDivider()
        }
    }
}
