/*
 * Wires the player's control buttons to listeners the host registers: each click is passed to its
 * listener, and the playing, muted and fullScreen properties mirror their values onto the buttons'
 * selected state. The view starts hidden and only shows after showControls. Play/pause and full
 * screen flip their own state before telling their listener, while mute only reports the wanted
 * value and leaves muted for the host to set once the change takes effect.
 */
package com.cylara.news.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cylara.news.home.databinding.ViewPlayerControlsBinding

/** The player's controls: play/pause, mute, captions, menu, share, full screen and picture-in-picture. */
class NbcPlayerControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding = ViewPlayerControlsBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Every listener is optional: a click on a button whose listener is unset does nothing.
     */
    private var componentListener: OnComponentListener? = null
    private var fullScreenListener: OnFullScreenModeChangedListener? = null
    private var shareListener: OnShareButtonClickListener? = null
    private var pipClickListener: (() -> Unit)? = null

    /**
     * Setting this only changes the button's selected look; it never starts or stops the player,
     * so the host keeps it in step with real playback.
     */
    var playing = false
        set(value) {
            field = value
            binding.playPause.isSelected = value
        }

    var muted = false
        set(value) {
            field = value
            binding.mute.isSelected = value
        }

    var fullScreen = false
        set(value) {
            field = value
            binding.fullScreen.isSelected = value
        }

    init {
        // hidden until the player starts loading its video (showControls)
        visibility = GONE
        binding.playPause.setOnClickListener {
            // The flip comes first, so the listener receives the new value: true when the user
            // asks to play.
            playing = !playing
            componentListener?.onPlayPauseClick(playing)
        }
        // Sends the opposite of muted without changing it; if the host never sets muted, the
        // button keeps its old look and the next click asks for the same change again.
        binding.mute.setOnClickListener { componentListener?.onMuteClick(!muted) }
        binding.closedCaption.setOnClickListener { componentListener?.onClosedCaptionClick() }
        binding.menu.setOnClickListener { componentListener?.onMenuClick() }
        binding.share.setOnClickListener { shareListener?.onShareButtonClick() }
        binding.fullScreen.setOnClickListener {
            // Flipped before the callback, as with play/pause, so the listener gets the mode the
            // user asked for.
            fullScreen = !fullScreen
            fullScreenListener?.onFullScreenModeChanged(fullScreen)
        }
        binding.pip.setOnClickListener { pipClickListener?.invoke() }
    }

    fun showControls() {
        visibility = VISIBLE
    }

    /**
     * Each setter replaces the listener before it; only one listener of each kind is held at a
     * time.
     */
    fun setOnComponentListener(listener: OnComponentListener) {
        componentListener = listener
    }

    fun setOnFullScreenModeChangedListener(listener: OnFullScreenModeChangedListener) {
        fullScreenListener = listener
    }

    fun setOnShareButtonClickListener(listener: OnShareButtonClickListener) {
        shareListener = listener
    }

    fun setOnPipClickListener(listener: () -> Unit) {
        pipClickListener = listener
    }

    interface OnComponentListener {
        fun onPlayPauseClick(play: Boolean)
        fun onMenuClick()
        fun onMuteClick(mute: Boolean)
        fun onClosedCaptionClick()
    }

    interface OnFullScreenModeChangedListener {
        fun onFullScreenModeChanged(isFullScreen: Boolean)
    }

    interface OnShareButtonClickListener {
        fun onShareButtonClick()
    }
}
