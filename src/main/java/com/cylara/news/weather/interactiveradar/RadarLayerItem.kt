package com.cylara.news.weather.interactiveradar

import androidx.annotation.DrawableRes

/** A layer of the radar's layer menu: [layerName] is what is stored as the selected layer, [value] what is shown. */
data class RadarLayerItem(val layerName: String, val value: String, @DrawableRes val iconRes: Int)
