package com.cylara.news.news.ui.model

/** One card of the video end card: its video, and whether it is the first (the one played next). */
class EndCardViewModel {
    /**
     * Null until a card is set; isFirst defaults to false.
     */
    var videoCard: VideoCardModel? = null
    var isFirst = false
}
