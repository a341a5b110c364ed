/*
 * Defines a fixed list of five onboarding pages, covering weather, reordering, location, alerts
 * and radar. Each page pairs a drawable with title and description string resources.
 */
package com.cylara.news.ui.settings

import com.nbcuni.nbcots.nbcconnecticut.android.R

/**
 * The list is read-only and keeps declaration order. The radar entry reuses the layer_radar string
 * as its title instead of an onboarding-specific title.
 */
val onboardingItems = listOf(
    WeatherOnboardingItem(
        drawableId = R.drawable.ic_weather_onboarding,
        title = R.string.weather_onboarding_title,
        description = R.string.weather_onboarding_description
    ),
    WeatherOnboardingItem(
        drawableId = R.drawable.ic_reorder_onboarding,
        title = R.string.reorder_onboarding_title,
        description = R.string.reorder_onboarding_description
    ),
    WeatherOnboardingItem(
        drawableId = R.drawable.ic_onboarding_location,
        title = R.string.location_onboarding_title,
        description = R.string.location_onboarding_description
    ),
    WeatherOnboardingItem(
        drawableId = R.drawable.ic_alerts_onboarding,
        title = R.string.alerts_onboarding_title,
        description = R.string.alerts_onboarding_description
    ),
    WeatherOnboardingItem(
        drawableId = R.drawable.ic_radar_onboarding,
        title = R.string.layer_radar,
        description = R.string.radar_onboarding_description
    )
)
