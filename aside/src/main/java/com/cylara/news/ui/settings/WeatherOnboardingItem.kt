/*
 * Holds three resource ids for one onboarding page: image, title, description.
 */
package com.cylara.news.ui.settings

data class WeatherOnboardingItem(val drawableId: Int, val title: Int, val description: Int)
