/*
 * Turns the app's analytics calls into Adobe MobileCore calls: page views go to trackState, and
 * the rest go to trackAction with a context-data map keyed by the constants below. The builders
 * pageData and videoData keep template, content type, section and video fields the same across
 * calls. Nullable inputs become empty strings. As an AnalyticsTracker it also receives the
 * dispatcher's mute and unmute reports.
 */
package com.cylara.news.analytics.adobe

import com.adobe.marketing.mobile.MobileCore
import com.cylara.news.analytics.AnalyticsTracker
import com.cylara.news.network.model.Video
import com.cylara.news.network.model.VideoItem
import com.cylara.news.news.ui.model.VideoCardModel
import javax.inject.Inject
import javax.inject.Singleton

/** Sends the app's analytics to Adobe. */
@Singleton
class AnalyticsManager @Inject constructor() : AnalyticsTracker {

    /** The app process came to the foreground: starts an Adobe lifecycle session. */
    fun onProcessStart() {
        // Null context data: the session start carries no extra fields.
        MobileCore.lifecycleStart(null)
    }

    fun trackAction(module: ActionModule, value: String) {
        // The module's value becomes the action name and value goes under action.value; trackClick
        // and trackEvent send exactly this same call.
        MobileCore.trackAction(module.value, mapOf(KEY_ACTION_VALUE to value))
    }

    fun trackClick(module: ActionModule, value: String) = trackAction(module, value)

    fun trackEvent(module: ActionModule, value: String) = trackAction(module, value)

    /**
     * For example, RADAR_SWIPE sends the action "radar swipe" with action.value set to the
     * direction's value, plus the template's value and the section.
     */
    fun trackSwipe(module: ActionModule, direction: SwipeDirection, template: Template, section: String) {
        MobileCore.trackAction(
            module.value,
            mapOf(KEY_ACTION_VALUE to direction.value, KEY_TEMPLATE to template.value, KEY_SECTION to section)
        )
    }

    fun trackWeatherScreen() {
        MobileCore.trackState("weather", mapOf(KEY_TEMPLATE to Template.WEATHER_LANDING.value, KEY_SECTION to "weather"))
    }

    /**
     * Sends "alerts on" or "alerts off" as the action value under the given module.
     */
    fun trackWeatherAlertToggle(module: ActionModule, enabled: Boolean) =
        trackAction(module, if (enabled) "alerts on" else "alerts off")

    fun trackVideoClick(type: VideoClickType) = MobileCore.trackAction("video click", mapOf(KEY_ACTION_VALUE to type.value))

    fun trackShare(pageUrl: String, pageName: String, channel: String, template: Template, contentType: ContentType) =
        MobileCore.trackAction(
            "share",
            mapOf("page.url" to pageUrl, "page.name" to pageName, KEY_SECTION to channel, KEY_TEMPLATE to template.value, "content.type" to contentType.value)
        )

    /**
     * A video without an id reports video.id as an empty string.
     */
    override fun trackVideoMuted(video: Video) = MobileCore.trackAction("video mute", mapOf("video.id" to video.id.orEmpty()))

    override fun trackVideoUnmuted() = MobileCore.trackAction("video unmute", null)

    /** A media event of the player ([event]: play, pause, complete, ad ...) at [position] ms, with the [show] it belongs to. */
    fun trackMediaEvent(event: String, show: String?, position: Long = 0) =
        MobileCore.trackAction("media $event", mapOf("media.show" to show.orEmpty(), "media.position" to position.toString()))

    // The forecast sheet: its gallery page view and its video card ([trackVideoClick] and [trackVideoEvent] name the video).
    fun trackPageView(pageName: String, template: Template, contentType: ContentType, section: String, subSection: String?, extraData: Map<String, String>?) =
        MobileCore.trackState(pageName, pageData(template, contentType, section, subSection) + extraData.orEmpty())

    /**
     * The maps are merged left to right and a later key wins, so extraData overrides pageData, and
     * pageData overrides videoData.
     */
    fun trackVideoAction(videoData: Map<String, String>, template: Template, contentType: ContentType, section: String, subSection: String?, extraData: Map<String, String>?) =
        MobileCore.trackAction("video action", videoData + pageData(template, contentType, section, subSection) + extraData.orEmpty())

    /**
     * Uses the same action name as the VideoClickType overload, but sends the video's fields
     * instead of a click type.
     */
    fun trackVideoClick(video: VideoItem, playerType: VideoPlayerType, template: Template, continuousPlay: ContinuousPlay, contentType: ContentType) =
        MobileCore.trackAction(
            "video click",
            videoData(video, playerType, continuousPlay) + mapOf(KEY_TEMPLATE to template.value, KEY_CONTENT_TYPE to contentType.value)
        )

    fun trackVideoView() = MobileCore.trackAction("video view", null)

    /** A player [event] of [video] shown as [card]; [playingVideoId] is the id the player reports. */
    fun trackVideoEvent(
        event: VideoEvent, template: Template, playerType: VideoPlayerType, continuousPlay: ContinuousPlay,
        card: VideoCardModel, video: VideoItem, playingVideoId: String?
    ) = MobileCore.trackAction(
        event.value,
        videoData(video, playerType, continuousPlay) + mapOf(
            KEY_TEMPLATE to template.value, "video.playing.id" to playingVideoId.orEmpty(), "video.duration" to card.duration.toString(),
            "video.kind" to card.kind, "video.genres" to card.genres, "video.tags" to card.tags
        )
    )

    /**
     * A null subSection is sent as an empty page.subsection, so the key is always present.
     */
    private fun pageData(template: Template, contentType: ContentType, section: String, subSection: String?) =
        mapOf(KEY_TEMPLATE to template.value, KEY_CONTENT_TYPE to contentType.value, KEY_SECTION to section, "page.subsection" to subSection.orEmpty())

    /**
     * A missing id or title becomes an empty string.
     */
    private fun videoData(video: VideoItem, playerType: VideoPlayerType, continuousPlay: ContinuousPlay) = mapOf(
        "video.id" to video.id.orEmpty(), "video.name" to video.title.orEmpty(),
        "video.player" to playerType.value, "video.continuous" to continuousPlay.value
    )

    /**
     * Public so other classes can reuse these keys; AnalyticsEventBuilder reads KEY_SECTION.
     */
    companion object {
        const val KEY_ACTION_VALUE = "action.value"
        const val KEY_TEMPLATE = "page.template"
        const val KEY_SECTION = "page.section"
        const val KEY_CONTENT_TYPE = "content.type"
    }
}
