package com.cylara.identity.ui.providers

import androidx.compose.runtime.staticCompositionLocalOf
import com.cylara.identity.i18n.Strings

/** The texts the identity screens show. */
val LocalStrings = staticCompositionLocalOf { Strings() }
