package com.cylara.news.network.model

import org.json.JSONObject

/** A gallery of weather images (maps and radar). */
data class GalleryItem(val title: String?, val items: List<Image>?) {

    data class Image(val title: String?, val imageUrl: String?)

    companion object {
        /**
         * An absent "items" array leaves items null, not empty; an entry that is not an object
         * throws JSONException.
         */
        fun from(json: JSONObject) = GalleryItem(json.text("title"), json.objects("items") { Image(it.text("title"), it.text("imageUrl")) })
    }
}
