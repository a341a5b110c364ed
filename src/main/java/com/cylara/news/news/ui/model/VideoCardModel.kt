package com.cylara.news.news.ui.model

import com.cylara.news.network.model.VideoItem

/** A video card: the [video] with what analytics report about it. */
class VideoCardModel(val video: VideoItem) : ContentItem {
    /**
     * These stay 0 and empty strings until the card's details are filled in.
     */
    var duration = 0
    var kind = ""
    var genres = ""
    var tags = ""
}
