package com.cylara.news.network.model

import java.io.Serializable

/**
 * A video the player plays: [videoUrl] is its media and the address it is shared as, [channel]
 * the section it belongs to; [isPlayable] videos play without a pre-roll ad.
 */
data class Video(
    val id: String?,
    val title: String?,
    val videoUrl: String?,
    private val channel: String?,
    val isPlayable: Boolean = false
) : Serializable {
    /**
     * The channel is private in the constructor, so this accessor is the only way to read it from
     * outside.
     */
    fun channel() = channel

    /** This video as a gallery video (for the end card). */
    fun toVideoItem() = VideoItem(id, title, null, videoUrl, null, channel?.let { VideoItem.Kind(it) }, null, null, null)

    companion object {
        /** A weather gallery video: its kind is its channel, and it plays after a pre-roll ad. */
        fun from(item: VideoItem) = Video(item.id, item.title, item.videoUrl, item.kind?.name)
    }
}
