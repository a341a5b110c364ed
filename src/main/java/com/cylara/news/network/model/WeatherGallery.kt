package com.cylara.news.network.model

import org.json.JSONObject

/**
 * The gallery server's answer (ConfigUtils.galleryUrl): the market's weather summary, and
 * [Gallery.data], a list of [GalleryItem] (maps and radar images) and [VideoItem] (the forecast video).
 */
data class WeatherGallery(val locationName: String?, val responseWrapper: ResponseWrapper?, val gallery: Gallery?) {

    /**
     * This summary and the gallery's location are read separately, and either can be null.
     */
    data class ResponseWrapper(val summary: WeatherSummary?)

    /**
     * Holds only GalleryItem and VideoItem, in the server's order with unknown types removed, so
     * readers check each entry's class.
     */
    data class Gallery(val location: WeatherSummary?, val data: List<Any>?)

    companion object {
        fun from(json: JSONObject) = WeatherGallery(
            json.text("locationName"),
            json.optJSONObject("responseWrapper")?.let { ResponseWrapper(it.optJSONObject("summary")?.let(WeatherSummary::from)) },
            json.optJSONObject("gallery")?.let { gallery ->
                Gallery(
                    gallery.optJSONObject("location")?.let(WeatherSummary::from),
                    // each entry says what it is in "type": "gallery" or "video"; others are left out
                    gallery.objects("data") { item ->
                        when (item.text("type")) {
                            "gallery" -> GalleryItem.from(item)
                            "video" -> VideoItem.from(item)
                            else -> null
                        }
                    }?.filterNotNull()
                )
            }
        )
    }
}
