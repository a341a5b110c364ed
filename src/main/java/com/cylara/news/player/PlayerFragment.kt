/*
 * Hosts one video at a time in a fragment. onCreate takes the start video from the arguments and
 * loads its content through the view model, unless the state flow already holds a state.
 * onViewCreated wires the control listeners, the end card and the location observer, then collects
 * video state and playback events for as long as the view lives. playVideo binds a state's player
 * to the view. On completion the end card counts down, and playNext reloads through the same path.
 * While picture-in-picture plays the video, playerActive keeps pause and destroy from stopping or
 * resetting the repository.
 */
package com.cylara.news.player

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.graphics.drawable.Icon
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cylara.news.NbcFragment
import com.cylara.news.PIPActivity
import com.cylara.news.R
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.comscore.ComScoreManager
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.extensions.FragmentViewBindingPropertyDelegate
import com.cylara.news.core.extensions.supportsFullscreen
import com.cylara.news.data.room.model.Location2
import com.cylara.news.home.databinding.FragmentPlayerBinding
import com.cylara.news.network.model.Video
import com.cylara.news.network.model.VideoItem
import com.cylara.news.news.ui.atoms.EndVideoCardLayout
import com.cylara.news.news.ui.model.VideoCardModel
import com.cylara.news.player.state.Uninitialized
import com.cylara.news.player.state.VideoState
import com.cylara.news.videoplayer.VideoPlayerListener
import com.cylara.news.videoplayer.ads.NbcPrerollAdView
import com.cylara.news.videoplayer.ads.PrerollAdManager
import com.cylara.news.weather.LocationViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Builds a picture-in-picture RemoteAction that broadcasts "action_media_control". Its boolean
 * extra is false only for request code 100. The request code also keeps each action's
 * PendingIntent distinct, since FLAG_UPDATE_CURRENT would otherwise let one replace another.
 */
fun createPipAction(activity: PIPActivity, iconId: Int, requestCode: Int): RemoteAction {
    val icon = Icon.createWithResource(activity, iconId)
    val title = activity.getString(R.string.play_now)
    val desc = activity.getString(R.string.play_now)
    val intent = Intent("action_media_control")
    intent.putExtra("action_media_control", requestCode != 100)
    val pendingIntent =
        PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    return RemoteAction(icon, title, desc, pendingIntent)
}

/**
 * Plays a video: its pre-roll ad first, then the video with the app's controls (share, full
 * screen, picture-in-picture); at its end the end card counts down to the next video.
 */
@AndroidEntryPoint(NbcFragment::class)
class PlayerFragment : Hilt_PlayerFragment(R.layout.fragment_player), EndVideoCardLayout.EndCardItemListener {

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var adManager: PrerollAdManager

    @Inject
    lateinit var comScoreManager: ComScoreManager

    @Inject
    lateinit var configUtils: ConfigUtils

    @Inject
    lateinit var audioSettings: AudioSettings

    /**
     * The view model is scoped to this fragment itself, so it outlives configuration changes but
     * not the fragment.
     */
    val viewModel: PlayerFragmentViewModel by viewModels(ownerProducer = ViewModelStoreOwnerProvider { this })
    internal val binding by FragmentViewBindingPropertyDelegate(this, FragmentPlayerBinding::bind)
    /**
     * Shared with the activity, so the location chosen elsewhere is seen here.
     */
    private val locationViewModel: LocationViewModel by activityViewModels()

    /** How the host wants the player, if it said. */
    val playerConfig get() = arguments?.getSerializable(ARG_PLAYER_CONFIG) as PlayerConfig?

    /** The weather location the user chose, for the ad request. */
    var lastLocation: Location2? = null
    /**
     * Set only by enterFullScreen and exitFullScreen; onDestroyView reads it to undo full screen.
     */
    var isFullScreen = false
    /**
     * Saved on entering full screen and restored on leaving it, when the activity supports full
     * screen.
     */
    private var orientationBeforeFullScreen = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /** Whether the video plays in picture-in-picture rather than here. */
    private var playerActive = false

    /** The player view is hidden until its next video is ready. */
    var playerHidden = false
    /**
     * When true, every onResume asks the repository to play again.
     */
    var autoPlayOnResume = false

    /** When the last video ended (ms), or null while one is playing: a new video gets a pre-roll ad. */
    var lastVideoEndTime: Long? = null
    /**
     * The pre-roll ad view while one shows; onPreRollFinished clears it, and applyFullScreen
     * passes full-screen changes to it when present.
     */
    var adView: NbcPrerollAdView? = null
    var prerollStarted = false
    var preRollPending = false
    /**
     * playNext clears this, so each new video starts with its ad unfinished.
     */
    var adFinished = false
    var ccrMeasurement: String? = null

    /** Once the pre-roll ad is over, the video plays whenever asked. */
    val prerollFinished get() = adFinished
    /**
     * PlayerControlListener overwrites the saved volume on mute clicks only while this is true.
     */
    val hasSavedVolume get() = viewModel.videoProcessorRepository.savedVolume != null
    var userVolumeChanged = false

    /**
     * Null while the fragment has no view.
     */
    internal val handler get() = view?.handler
    /**
     * Null without a view, instead of touching the binding.
     */
    val playerView get() = view?.let { binding.playerView }
    internal var videoAnalyticsListener: VideoPlayerListener? = null
    /**
     * Completion of a video shows the end card, which records the end time and starts the
     * countdown.
     */
    internal val completionListener: VideoCompletionListener? = VideoCompletionListener { showEndCard() }

    /**
     * requireArguments throws when the fragment was created without arguments; newInstance always
     * sets them.
     */
    private val video get() = requireArguments().getSerializable(ARG_VIDEO) as Video

    fun playerControlView() = binding.playerView.controlView

    fun setListener(listener: VideoPlayerListener) {
        videoAnalyticsListener = listener
    }

    /**
     * This is the view model's current start video, which playNext replaces.
     */
    fun getVideoId() = viewModel.startVideo.id

    fun pauseVideo() {
        viewModel.videoProcessorRepository.playRequested = false
        // The control view is only updated while a view exists, so this can be called without one.
        if (view != null) playerControlView().playing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh creation takes the video from the arguments. After recreation, the view
        // model keeps its own, possibly one set by playNext.
        if (savedInstanceState == null) viewModel.setStartVideo(video)
        lifecycleScope.launch {
            // With no config, autoplay defaults to true.
            resetPlayerOnCreate(playerConfig?.autoPlay ?: true)
            // a video kept playing in picture-in-picture is taken back rather than loaded again
            if (viewModel.mappedStateFlow.first() is Uninitialized) loadStartVideo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are set again on every new view, because each view has its own control
        // view.
        playerControlView().apply {
            setOnComponentListener(PlayerControlListener(this@PlayerFragment))
            setOnFullScreenModeChangedListener(FullScreenModeListener(this@PlayerFragment))
            setOnShareButtonClickListener(ShareClickListener(this@PlayerFragment))
            setOnPipClickListener(PipClickChangedAction(this@PlayerFragment)::run)
        }
        binding.endVideo.setOnEndCardItemListener(this)
        locationViewModel.location.observe(viewLifecycleOwner) { lastLocation = it }
        // Both collectors run in the view's lifecycle scope and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { observeVideoStateAfterOnStart() }
        viewLifecycleOwner.lifecycleScope.launch { collectPlaybackEvents() }
    }

    override fun onResume() {
        super.onResume()
        if (autoPlayOnResume) viewModel.videoProcessorRepository.playRequested = true
    }

    override fun onPause() {
        // While picture-in-picture plays the video, leaving this screen must not pause it.
        if (!playerActive) pauseVideo()
        super.onPause()
    }

    override fun onStop() {
        stopLoading()
        super.onStop()
    }

    override fun onDestroyView() {
        // Leaving full screen before the view goes restores the orientation and the system bars
        // for the activity.
        if (isFullScreen) exitFullScreen()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // the player is let go with its screen, unless picture-in-picture plays it
        if (!playerActive) viewModel.videoProcessorRepository.reset()
        super.onDestroy()
    }

    private fun loadStartVideo() {
        val metrics = resources.displayMetrics
        // The request uses the host's config, or defaults when there is none, and the screen size
        // in pixels.
        viewModel.getSmilContent(playerConfig ?: PlayerConfig(), Point(metrics.widthPixels, metrics.heightPixels))
    }

    /** Plays [state]'s video here, after its pre-roll ad or back from picture-in-picture. */
    fun playVideo(state: VideoState) {
        // A state without a player leaves the view and the end time unchanged.
        val player = state.player.player ?: return
        // A null end time marks a video as playing.
        lastVideoEndTime = null
        binding.playerView.player = player
        binding.playerView.visibility = View.VISIBLE
        // The control view's muted and playing flags are set before prepare, so the controls match
        // the player from the start.
        playerControlView().muted = audioSettings.isMuted
        playerControlView().playing = state.play
        player.prepare()
        // Playback starts at once only if the state asks for play.
        player.playWhenReady = state.play
    }

    fun onPreRollFinished(state: VideoState) {
        // The ad view is dropped first, so later full-screen changes no longer reach it.
        adView = null
        playVideo(state)
    }

    /**
     * False while picture-in-picture has the video.
     */
    fun isPlaybackEnabled() = !playerActive

    /** [active]: the video plays in picture-in-picture; this screen says so. */
    fun setPlayerActive(active: Boolean) {
        playerActive = active
        // Shows the indicator that the video has moved to picture-in-picture.
        binding.ivPlayerReturn.isVisible = active
    }

    /** Lets go of the last video's picture until the next video is ready. */
    fun recreateView() {
        // Without a view there is no picture to release.
        if (view == null) return
        binding.playerView.player = null
        binding.playerView.visibility = View.INVISIBLE
        playerHidden = true
    }

    fun setEndVideoVisible(visible: Boolean) {
        binding.endVideo.isVisible = visible
        // Hiding the card also stops its countdown, so the timer cannot fire playNext afterwards.
        if (!visible) binding.endVideo.toggleTimer(false)
    }

    private fun showEndCard() {
        // The end time is recorded here and cleared again by playVideo.
        lastVideoEndTime = System.currentTimeMillis()
        // The card lists only the video that just ended, so play, the timer and a selection all
        // reload that same video.
        binding.endVideo.setArticles(listOf(VideoCardModel(viewModel.startVideo.toVideoItem())))
        setEndVideoVisible(true)
        binding.endVideo.toggleTimer(true)
    }

    /** Loads [video] in place of the one that ended; it gets its own pre-roll ad. */
    private fun playNext(video: Video) {
        setEndVideoVisible(false)
        // The progress indicator shows until the next state arrives.
        binding.progress.isVisible = true
        adFinished = false
        viewModel.setStartVideo(video)
        loadStartVideo()
    }

    override fun onPlayClicked() = playNext(viewModel.startVideo)

    override fun onCloseClicked() = setEndVideoVisible(false)

    override fun onTimerFinished() = playNext(viewModel.startVideo)

    override fun onEndCardSelected(videoCardModel: VideoCardModel) = playNext(Video.from(videoCardModel.video))

    fun enterFullScreen() {
        isFullScreen = true
        // The current orientation is read before applyFullScreen forces landscape.
        orientationBeforeFullScreen = requireActivity().requestedOrientation
        applyFullScreen()
    }

    fun exitFullScreen() {
        isFullScreen = false
        applyFullScreen()
    }

    /** Full screen turns phones to landscape and hides the system bars. */
    private fun applyFullScreen() {
        val activity = requireActivity()
        // Orientation changes only where the activity supports full screen. The system bars are
        // hidden or shown in every case.
        if (activity.supportsFullscreen) {
            activity.requestedOrientation =
                if (isFullScreen) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else orientationBeforeFullScreen
        }
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
            if (isFullScreen) hide(WindowInsetsCompat.Type.systemBars()) else show(WindowInsetsCompat.Type.systemBars())
        }
        playerControlView().fullScreen = isFullScreen
        binding.endVideo.setFullscreen(isFullScreen)
        adView?.setFullScreen(isFullScreen)
    }

    companion object {
        private const val ARG_VIDEO = "video"
        private const val ARG_PLAYER_CONFIG = "player_config"

        /**
         * The VideoItem is stored as a Video; a null config is stored too, and playerConfig then
         * reads it back as null.
         */
        fun newInstance(video: VideoItem, playerConfig: PlayerConfig? = null) = PlayerFragment().apply {
            arguments = bundleOf(ARG_VIDEO to Video.from(video), ARG_PLAYER_CONFIG to playerConfig)
        }
    }
}
