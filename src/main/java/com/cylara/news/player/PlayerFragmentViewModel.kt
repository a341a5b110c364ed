/*
 * Drives one media3 ExoPlayer for the player screen and keeps playback details in the
 * SavedStateHandle so they survive recreation. A Video is stored first with setStartVideo;
 * getSmilContent then emits a LoadVideo event to the repository. Results come back through
 * mappedStateFlow, which sets up the player once it is ready. As a Player.Listener, the class
 * turns player callbacks into PlayerState values on the state flow and keeps the resume position
 * and track choice up to date. The lateinit videoConfig and adConfig fields stay unset until a
 * VideoState has passed through mappedStateFlow.
 */
package com.cylara.news.player

import android.app.Application
import android.graphics.Point
import android.os.Bundle
import android.view.accessibility.CaptioningManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.util.EventLogger
import com.cylara.news.analytics.AnalyticsDispatcher
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.comscore.ComScoreManager
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.auth.AuthRepository
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.network.model.Video
import com.cylara.news.player.event.LoadVideo
import com.cylara.news.player.listener.AdobeMediaAnalyticsListener
import com.cylara.news.player.listener.ComscoreAnalyticsListener
import com.cylara.news.player.repository.VideoProcessorRepository
import com.cylara.news.player.state.ErrorState
import com.cylara.news.player.state.VideoPlayerState
import com.cylara.news.player.state.VideoState
import com.cylara.news.player.state.isPending
import com.cylara.news.player.state.status
import com.cylara.news.videoplayer.VideoConfig
import com.cylara.news.videoplayer.ads.PrerollConfig
import com.cylara.news.videoplayer.utils.PlayerCookieUtils
import com.cylara.news.R
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.CookieHandler
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerFragmentViewModel @Inject constructor(
    private val application: Application,
    configUtils: ConfigUtils,
    val savedStateHandle: SavedStateHandle,
    private val roomDatabase: NbcRoomDatabase,
    val videoProcessorRepository: VideoProcessorRepository,
    val preferenceStorage: PreferenceStorage,
    val comScoreManager: ComScoreManager,
    private val analyticsManager: AnalyticsManager,
    private val analyticsDispatcher: AnalyticsDispatcher,
    val authRepository: AuthRepository,
): ViewModel(), Player.Listener, VideoPlayerStateDelegate {

    /**
     * Keys into savedStateHandle, so these values live beyond one ViewModel instance.
     */
    private companion object {
        const val START_VIDEO = "start-vid"
        const val TRACK_SELECTION = "track-selection"
        const val AUTO_PAUSE_CALLBACK = "auto-pause"
        const val AUTO_PLAY = "auto-play"
        const val START_ITEM_INDEX = "start-item-idx"
        const val START_ITEM_POSITION = "start-posi"
    }

    private val dispatcher by lazy { AnalyticsDispatcher(mutableListOf(comScoreManager, analyticsManager))}
    /**
     * Holds either the SMIL content of a loaded video or the reason from an ErrorState, so
     * observers must check which type arrives.
     */
    internal val stateLiveData = MutableLiveData<Any>()
    private val mutableState = MutableStateFlow<PlayerState?>(null)
    internal val state: StateFlow<PlayerState?> = mutableState
    /**
     * Flow.map is cold, so none of this setup happens until mappedStateFlow is collected, and it
     * runs again for each collector and each emission. Every state is passed on unchanged after
     * its side effects.
     */
    internal val mappedStateFlow: Flow<VideoPlayerState> = videoProcessorRepository.observedStateFlow.map { videoPlayerState ->
        isPreparing = videoPlayerState.status.isPending()
        if (videoPlayerState is VideoState) {
            val wrapper = videoPlayerState.exoPlayer
            exoPlayer = wrapper.player
            // Throws if the wrapper carries no VideoConfig.
            videoConfig = wrapper.videoConfig!!
            adConfig = videoPlayerState.adConfig
            stateLiveData.postValue(wrapper.smilContent)
            // Setup waits for a non-pending status, since the player is not yet ready while the
            // status is pending.
            if (!isPreparing) {
                val player = exoPlayer
                if (player != null) {
                    val playerConfig = wrapper.playerConfig
                    // Cleared so the first onTracksChanged from this player counts as a change and
                    // saves its selection.
                    currentTracks = null
                    // Make the player's cookie store the process-wide default
                    val cookieManager = PlayerCookieUtils.cookieManager
                    if (CookieHandler.getDefault() !== cookieManager) {
                        CookieHandler.setDefault(cookieManager)
                    }
                    // Restore the saved track selection, otherwise follow the system caption setting
                    val trackSelection = savedStateHandle.get<Bundle>(TRACK_SELECTION)
                    val parameters = if (trackSelection != null) {
                        TrackSelectionParameters.fromBundle(trackSelection)
                    } else {
                        val captioningManager = application.getSystemService(CaptioningManager::class.java)
                        TrackSelectionParameters.Builder()
                            .setSelectTextByDefault(true)
                            .setSelectUndeterminedTextLanguage(true)
                            .setTrackTypeDisabled(
                                C.TRACK_TYPE_TEXT,
                                !(captioningManager != null && captioningManager.isEnabled)
                            )
                            .build()
                    }
                    player.trackSelectionParameters = parameters
                    player.addListener(this)
                    // Passing true lets the player handle audio focus by itself.
                    player.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                            .setUsage(C.USAGE_UNKNOWN)
                            .build(),
                        true
                    )
                    // A missing playerConfig counts as not skipping, so analytics listeners are
                    // attached.
                    if (playerConfig == null || !playerConfig.skipAnalytics) {
                        player.addAnalyticsListener(EventLogger())
                        player.addAnalyticsListener(
                            ComscoreAnalyticsListener(
                                comScoreManager,
                                player,
                                videoConfig,
                                adConfig,
                                application.getString(R.string.comscore_c4)
                            )
                        )
                        player.addAnalyticsListener(
                            AdobeMediaAnalyticsListener(analyticsManager, player, playerConfig?.fastGuideItem)
                        )
                    }
                }
            }
        } else if (videoPlayerState is ErrorState) {
            // The reason (InvalidVideoId or NoVideo) is posted so observers of stateLiveData show
            // the error when loading fails.
            stateLiveData.postValue(videoPlayerState.reason)
        }
        videoPlayerState
    }

    init {
        // Runs during construction, before mappedStateFlow can be collected.
        videoProcessorRepository.initialize()
    }

    lateinit var videoConfig: VideoConfig
    internal var nielsenAppId: String? = null
    lateinit var adConfig : PrerollConfig
    var loadVideoEvent: LoadVideo? = null
    var resumePosition: Long? = null
    private var exoPlayer: ExoPlayer? = null
    var currentTracks: Tracks? = null
    var isPreparing = false

    /**
     * Must be called before getSmilContent or startVideo, which require START_VIDEO to be
     * present.
     */
    fun setStartVideo(video: Video) {
        savedStateHandle[START_VIDEO] = video
        nielsenAppId = application.getString(R.string.nielsen_app_id)
        // These resets keep the previous video's settings from carrying over; a null
        // TRACK_SELECTION makes the next setup follow the system caption setting.
        savedStateHandle[TRACK_SELECTION] = null
        savedStateHandle[AUTO_PAUSE_CALLBACK] = false
        savedStateHandle[START_ITEM_INDEX] = C.INDEX_UNSET
        savedStateHandle[START_ITEM_POSITION] = C.TIME_UNSET
    }

    fun getSmilContent(config: PlayerConfig, point: Point) {
        viewModelScope.launch {
            val video = startVideo
            // nielsenAppId is null unless setStartVideo ran, and then an empty string is sent.
            val appId = nielsenAppId ?: ""
            // A missing AUTO_PLAY key means playback starts on its own.
            val autoPlay = savedStateHandle.get<Boolean>(AUTO_PLAY) ?: true
            val event = LoadVideo(video, config, appId, point, autoPlay)
            // Kept so the last request can be read later, for example to load it again.
            loadVideoEvent = event
            videoProcessorRepository.loadVideoEvents.emit(event)
        }
    }

    private suspend fun handlePlayerError(error: PlaybackException) {
        // Saves where playback failed, for example 42000 ms, so it can resume there; a player that
        // is not set up yet gives null.
        resumePosition = exoPlayer?.currentPosition
    }

    override fun onPlayerError(error: PlaybackException) {
        // The state is set at once, on the callback thread, while the longer handling runs later
        // in the coroutine.
        mutableState.value = PlayerError(error)
        viewModelScope.launch {
            handlePlayerError(error)
        }
    }

    val startVideo: Video
        get() {
        // Throws NullPointerException if setStartVideo was never called on this SavedStateHandle.
        return savedStateHandle.get<Video>(START_VIDEO)!!
    }

    private suspend fun handleTracksChanged(tracks: Tracks) {
        // Tracks are compared by value, so repeated callbacks with the same tracks do not write
        // the bundle again.
        if (currentTracks == tracks) return
        currentTracks = tracks
        // Stored as a Bundle, which the next player setup reads back through
        // TrackSelectionParameters.fromBundle.
        savedStateHandle[TRACK_SELECTION] = exoPlayer?.trackSelectionParameters?.toBundle()
    }

    override fun onTracksChanged(tracks: Tracks) {
        mutableState.value = TrackChange(tracks)
        viewModelScope.launch {
            handleTracksChanged(tracks)
        }
    }

    override fun onCleared() {
        // Only detaches this listener so a player that outlives the ViewModel stops calling it;
        // the player is not released here.
        exoPlayer?.removeListener(this)
    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
        if (muted) {
            // Reading startVideo throws here if no video has been set.
            val video = startVideo
            analyticsDispatcher.response { it.trackVideoMuted(video) }
            return
        }
        analyticsDispatcher.response { it.trackVideoUnmuted() }
    }

    private suspend fun handlePlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            // A finished video has nothing to resume, so the position saved after an error is
            // dropped.
            resumePosition = null
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        mutableState.value = PlayingState(playbackState)
        viewModelScope.launch { handlePlaybackStateChanged(playbackState) }
    }

    /**
     * Reads the repository's current value, not a copy held here.
     */
    val volume get() = videoProcessorRepository.volume

    /** Sets the player's volume; [saveVolume] also keeps it for the next videos. */
    fun updateVolume(volume: Float, saveVolume: Boolean) {
        if (saveVolume) {
            // The saved value is written before the live one, so it is in place for the next video
            // by the time this one changes volume.
            videoProcessorRepository.savedVolume = volume
        }
        videoProcessorRepository.volume = volume
    }

    /** The user's mParticle id for the ad request; the app holds no mParticle, so there is none. */
    suspend fun fetchMParticleId(): String? = null
}
