package com.cylara.news.ui.weather

import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal class WeatherSemanticsSetter(
    private val title: String,
    private val subtext: String,
) : Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Screen readers get one description: title and subtext joined with a comma and space.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        SemanticsPropertiesKt.m(receiver, "$title, $subtext")
    }
}
