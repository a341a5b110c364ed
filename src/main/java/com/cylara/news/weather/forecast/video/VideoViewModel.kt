package com.cylara.news.weather.forecast.video

import android.content.Context
import com.cylara.news.home.R
import com.cylara.news.network.model.VideoItem

/** The forecast video card (data-binding variable `videoViewModel`). */
class VideoViewModel(private val context: Context, private val video: VideoItem) {

    val title: String = video.title.orEmpty()

    /**
     * Passed through as it is; null when the video has no thumbnail.
     */
    val thumbnailUrl: String? = video.thumbnailUrl

    /** The length as minutes and seconds, e.g. "2:05"; empty when unknown. */
    val durationText: String
        get() = video.duration?.let { context.getString(R.string.video_duration, it / 60, it % 60) }.orEmpty()
}
