/*
 * Plays the shared player from VideoProcessorRepository in a picture-in-picture window. onCreate
 * attaches the player to a PlayerView with no controller, registers a non-exported receiver for
 * the play/pause action, marks the repository Active and enters picture-in-picture. Each action
 * broadcast updates playRequested and rebuilds the window's action. Leaving picture-in-picture
 * finishes the activity, and onDestroy unregisters the receiver and sets the
 * InactivePostTransition state.
 */
package com.cylara.news

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.media3.ui.PlayerView
import com.cylara.news.core.ui.NbcActivity
import com.cylara.news.player.createPipAction
import com.cylara.news.player.event.LoadVideo
import com.cylara.news.player.repository.VideoProcessorRepository
import com.cylara.news.player.state.Active
import com.cylara.news.player.state.InactivePostTransition
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Plays the player screen's video (extra "arg_loadvideo") on in a picture-in-picture window, with
 * a play or pause action; the player screen takes the video back when the window closes.
 */
@AndroidEntryPoint(NbcActivity::class)
class PIPActivity : Hilt_PIPActivity() {

    @Inject
    lateinit var videoProcessorRepository: VideoProcessorRepository

    private val mediaControlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra defaults to true, so a broadcast without it requests play.
            videoProcessorRepository.playRequested = intent.getBooleanExtra(ACTION_MEDIA_CONTROL, true)
            // Rebuilding the params swaps the window's button to match the new playRequested.
            setPictureInPictureParams(pipParams())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window's title is the video's title, or null when the extra or its video is missing.
        title = IntentCompat.getParcelableExtra(intent, "arg_loadvideo", LoadVideo::class.java)?.video?.title
        setContentView(PlayerView(this).apply {
            useController = false
            player = videoProcessorRepository.player
        })
        // Registered as not exported, so broadcasts from other apps do not reach it.
        ContextCompat.registerReceiver(this, mediaControlReceiver, IntentFilter(ACTION_MEDIA_CONTROL), ContextCompat.RECEIVER_NOT_EXPORTED)
        // The Active state is set before the window opens, and onDestroy replaces it.
        videoProcessorRepository.setPipState(Active(1))
        enterPictureInPictureMode(pipParams())
    }

    /** Pause while the video plays (request code 100), play while it is paused. */
    private fun pipParams(): PictureInPictureParams {
        val action = if (videoProcessorRepository.playRequested) createPipAction(this, R.drawable.ic_pip_pause, 100)
        else createPipAction(this, R.drawable.ic_pip_play, 101)
        return PictureInPictureParams.Builder().setActions(listOf(action)).build()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Once the window leaves picture-in-picture the activity finishes, and onDestroy then
        // hands the player state back.
        if (!isInPictureInPictureMode) finish()
    }

    override fun onDestroy() {
        unregisterReceiver(mediaControlReceiver)
        videoProcessorRepository.setPipState(InactivePostTransition)
        super.onDestroy()
    }

    private companion object {
        const val ACTION_MEDIA_CONTROL = "action_media_control"
    }
}
