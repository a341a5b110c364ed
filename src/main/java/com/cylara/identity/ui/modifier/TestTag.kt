package com.cylara.identity.ui.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.ViewModel

/** Tags a screen's content with its view model's name, for UI tests. */
fun Modifier.testTag(viewModel: ViewModel): Modifier = testTag(viewModel::class.java.simpleName)
