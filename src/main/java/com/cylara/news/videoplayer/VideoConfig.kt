package com.cylara.news.videoplayer

/**
 * The video the player plays: its [title], [publishedDate], [mediaId], the web page it is shared
 * as ([url], whose path is [contentPath]) and the media address the player streams ([contentUrl]).
 */
data class VideoConfig(
    val title: String,
    val publishedDate: String,
    val mediaId: String,
    val url: String,
    val contentPath: String,
    val contentUrl: String
)
