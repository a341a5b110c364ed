package com.cylara.news.analytics.adobe

/** Builds the names and context data of the app's analytics calls. */
class AnalyticsEventBuilder private constructor() {

    /** A page or event name from its parts, joined with ":", e.g. "maps & radar:gallery:default:weather". */
    fun buildEvent(vararg parts: String): String = parts.joinToString(SEPARATOR)

    companion object {
        private const val SEPARATOR = ":"

        val shared = AnalyticsEventBuilder()

        /** The context data of a video action. */
        fun build(videoName: String, videoId: String, videoLength: String, section: String): Map<String, String> = mapOf(
            "video.name" to videoName,
            "video.id" to videoId,
            "video.length" to videoLength,
            AnalyticsManager.KEY_SECTION to section,
        )
    }
}
