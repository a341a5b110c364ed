package com.cylara.news.player.repository

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.cylara.news.R
import com.cylara.news.player.InvalidVideoId
import com.cylara.news.player.NoVideo
import com.cylara.news.player.event.LoadVideo
import com.cylara.news.player.state.ErrorState
import com.cylara.news.player.state.Inactive
import com.cylara.news.player.state.Launching
import com.cylara.news.player.state.Loading
import com.cylara.news.player.state.PIPState
import com.cylara.news.player.state.Uninitialized
import com.cylara.news.player.state.VideoPlayerState
import com.cylara.news.player.state.VideoPlayerState.Companion.withPipState
import com.cylara.news.player.state.VideoState
import com.cylara.news.utils.ExoPlayerWrapper
import com.cylara.news.videoplayer.VideoConfig
import com.cylara.news.videoplayer.ads.PrerollConfig
import com.cylara.news.videoplayer.smil.SmilContent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the videos the player screens ask for ([loadVideoEvents]) into one player, which it keeps
 * so that picture-in-picture plays on with the same player; [observedStateFlow] tells where it is.
 */
@Singleton
class VideoProcessorRepository @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * Main.immediate builds and drives each ExoPlayer on the main looper, and SupervisorJob keeps
     * one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loading: Job? = null
    private val state = MutableStateFlow<VideoPlayerState>(Uninitialized(Inactive(0)))

    val observedStateFlow: Flow<VideoPlayerState> = state
    /**
     * There is no replay or buffer. An event emitted before initialize starts collecting is
     * dropped, and emit suspends until the collector takes the event.
     */
    val loadVideoEvents = MutableSharedFlow<LoadVideo>()

    /** The player of the current video, if one is loaded. */
    val player: ExoPlayer? get() = state.value.player.player

    /** The volume kept for the next videos (the user's mute choice); null until one is kept. */
    var savedVolume: Float? = null

    var volume = 1f
        set(value) {
            // Applied to the current player at once; the next load also passes it to the new
            // player.
            field = value
            player?.volume = value
        }

    /**
     * Reads false when no player is loaded, and setting it then does nothing.
     */
    var playRequested: Boolean
        get() = player?.playWhenReady ?: false
        set(value) {
            player?.playWhenReady = value
        }

    /** Starts taking load requests, once. */
    fun initialize() {
        // Guarded by loading, so a second call does not start another collector that would load
        // each event twice.
        if (loading == null) loading = scope.launch { loadVideoEvents.collect { load(it) } }
    }

    private fun load(event: LoadVideo) {
        val video = event.video
        // a picture-in-picture request not acted on (not allowed) ends with its video
        val pipState = state.value.pipState.takeIf { it != Launching } ?: Inactive(0)
        // The previous player is released before the new video is checked, so even a request that
        // fails validation stops playback.
        release()
        state.value = Loading
        val id = video.id
        val url = video.videoUrl
        if (id.isNullOrBlank()) {
            state.value = ErrorState(InvalidVideoId, pipState)
            return
        }
        if (url.isNullOrBlank()) {
            state.value = ErrorState(NoVideo, pipState)
            return
        }
        // A kept volume overrides the current one; without one, the last volume set carries over.
        savedVolume?.let { volume = it }
        // prepared when the player screen plays it, after the pre-roll ad
        val player = ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            volume = this@VideoProcessorRepository.volume
        }
        // Uri.parse does not throw; a URL without a path gives an empty path.
        val videoConfig = VideoConfig(video.title.orEmpty(), "", id, url, Uri.parse(url).path.orEmpty(), url)
        val adConfig = PrerollConfig(context.getString(R.string.app_name), id)
        state.value = VideoState(
            event.autoPlay, volume, adConfig, event.config, videoConfig,
            ExoPlayerWrapper(player, videoConfig, SmilContent(url), event.config), pipState, false
        )
    }

    /** Marks a load in progress, or ends the wait for one. */
    fun setLoading(loading: Boolean) {
        // Turning loading off resets only from Loading, so a loaded video or an error state is
        // left as it is.
        if (loading) state.value = Loading else if (state.value == Loading) state.value = Uninitialized(Inactive(0))
    }

    /** Drops the video and its player. */
    fun reset() {
        // release leaves the state as it is, so the state is replaced next to drop the wrapper
        // that holds the released player.
        release()
        state.value = Uninitialized(Inactive(0))
    }

    private fun release() {
        player?.release()
    }

    /**
     * Launching marks a pending request; the next load turns it into Inactive(0) if it is still
     * pending.
     */
    fun startPictureInPicture() = setPipState(Launching)

    fun setPipState(pipState: PIPState) {
        state.value = state.value.withPipState(pipState)
    }
}
