package com.cylara.news.network.model

import org.json.JSONObject

/** A video of the weather gallery (the forecast video); [duration] in seconds, [Info.size] its length as the video service reports it. */
data class VideoItem(
    val id: String?,
    val title: String?,
    val thumbnailUrl: String?,
    val videoUrl: String?,
    val duration: Int?,
    val kind: Kind?,
    val genres: List<String>?,
    val tags: List<String>?,
    val info: Info?
) {
    data class Kind(val name: String?)

    data class Info(val size: Int?)

    companion object {
        fun from(json: JSONObject) = with(json) {
            // kind and info are null when their objects are absent. A present object without
            // "name" or "size" still gives a Kind or Info, holding null.
            VideoItem(
                text("id"), text("title"), text("thumbnailUrl"), text("videoUrl"), int("duration"),
                optJSONObject("kind")?.let { Kind(it.text("name")) }, texts("genres"), texts("tags"),
                optJSONObject("info")?.let { Info(it.int("size")) }
            )
        }
    }
}
