/*
 * Shows the card that appears after a video ends: a featured video, up to three suggested videos,
 * play, close and cancel controls, and a ten-second countdown. setArticles turns the content items
 * into EndCardViewModel entries, and the card click handlers read those entries by index, so
 * setArticles must run before any card can be tapped. Every control first stops the countdown with
 * toggleTimer(false) and then reports to EndCardItemListener. When the countdown ends, the whole
 * layout hides itself and calls onTimerFinished. The fullscreen flag chooses between two
 * ConstraintSet layouts, and that choice is applied again on each configuration change.
 */
package com.cylara.news.news.ui.atoms

import android.content.Context
import android.content.res.Configuration
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.cylara.news.core.extensions.dpToPx
import com.cylara.news.core.extensions.supportsFullscreen
import com.cylara.news.home.R
import com.cylara.news.home.databinding.EndVideoCardLayoutBinding
import com.cylara.news.news.ui.model.ContentItem
import com.cylara.news.news.ui.model.EndCardViewModel
import com.cylara.news.news.ui.model.VideoCardModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class EndVideoCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val binding: EndVideoCardLayoutBinding =
        EndVideoCardLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Index 0 is the featured video and indexes 1 to 3 fill the suggested slots, in the order
     * setArticles received the items.
     */
    private var endCards = ArrayList<EndCardViewModel>()
    private var endCardItemListener: EndCardItemListener? = null
    private var dismissListener: DismissListener? = null

    //support for fullscreen
    private var fullscreen = false

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.playIcon -> {
                toggleTimer(false)
                endCardItemListener?.onPlayClicked()
            }

            // Both the close icon and cancel stop the countdown, then notify the dismiss listener
            // before the item listener.
            R.id.closeIcon, R.id.cancel -> {
                toggleTimer(false)
                dismissListener?.onDismiss()
                endCardItemListener?.onCloseClicked()
            }
        }
    }

    /**
     * Applies the constraints again after rotation, because the extra fullscreen margins depend on
     * portrait orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyLayoutConstraints(fullscreen)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.playIcon.setOnClickListener(this)
        binding.closeIcon.setOnClickListener(this)
        binding.cancel.setOnClickListener(this)
        // The views accessed with a safe call exist only in some layout variants. The featured
        // card and the thumbnail both open entry 0.
        binding.featuredVideo?.card?.setOnClickListener {
            toggleTimer(false)
            endCardItemListener?.onEndCardSelected(endCards[0].videoCard!!)
        }
        binding.suggestedVideo1.card.setOnClickListener {
            toggleTimer(false)
            endCardItemListener?.onEndCardSelected(endCards[1].videoCard!!)
        }
        binding.suggestedVideo2.card.setOnClickListener {
            toggleTimer(false)
            endCardItemListener?.onEndCardSelected(endCards[2].videoCard!!)
        }

        binding.thumbnail?.setOnClickListener {
            toggleTimer(false)
            endCardItemListener?.onEndCardSelected(endCards[0].videoCard!!)

        }
        binding.suggestedVideo3?.card?.setOnClickListener {
            toggleTimer(false)
            endCardItemListener?.onEndCardSelected(endCards[3].videoCard!!)
        }
    }

    /**
     * Whether the countdown timer is currently running.
     */
    private var timerRunning = false

    /**
     * Set on dismiss listener.
     */
    fun setOnDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    /**
     * Set on EndCard Item listener.
     */
    fun setOnEndCardItemListener(listener: EndCardItemListener?) {
        endCardItemListener = listener
    }

    /**
     * Reports only the flag, which onTick, onFinish and toggleTimer keep up to date.
     */
    val isTimerRunning get() = timerRunning
    /**
     * Changes only the flag. It neither starts nor cancels the CountDownTimer.
     */
    fun setTimerRunning(running: Boolean) {
        timerRunning = running
    }

    private fun canShowFullscreen() = context.supportsFullscreen

    private var timer: CountDownTimer? = null
    fun toggleTimer(start: Boolean) {
        // Calling start while a countdown is already running is ignored, so a second timer is
        // never started on top of the first.
        if (timerRunning && start) return
        if (start) {
            timerRunning = true
            // Counts down 10000 ms with a tick every 1000 ms. Each start creates a new timer, so
            // the countdown always begins again from ten seconds.
            timer = object : CountDownTimer(10000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    timerRunning = true
                    // Rounds up, so the display never shows 0 while time is left. For example,
                    // 8990 ms remaining shows as 9, and 9400 ms shows as 10.
                    val seconds = Math.ceil(millisUntilFinished.toDouble().div(1000)).toInt()
                    updateTimerText(seconds)
                }

                override fun onFinish() {
                    timerRunning = false
                    timer?.cancel()
                    // Hides this whole layout, not just the countdown, before telling the item
                    // listener that time ran out.
                    visibility = GONE
                    endCardItemListener?.onTimerFinished()
                }
            }
            timer?.start()
        } else {
            timerRunning = false
            timer?.cancel()
        }
    }

    /**
     * The flyout timer replaces the container only outside fullscreen. In fullscreen, or when
     * shouldShow is false, the container stays visible and the flyout is hidden.
     */
    fun updateFlyoutVisibility(shouldShow: Boolean) {
        binding.container.visibility = if (shouldShow && !fullscreen) GONE else VISIBLE
        binding.flyoutTimer.visibility = if (shouldShow && !fullscreen) VISIBLE else GONE
    }

    fun setFullscreen(isFullscreen: Boolean) {
        fullscreen = isFullscreen
        // The flag is stored even on devices without fullscreen support, but constraints are
        // applied only where it is supported. onConfigurationChanged later applies them using the
        // stored flag.
        if (!canShowFullscreen()) return
        applyLayoutConstraints(isFullscreen)
    }

    private fun applyLayoutConstraints(isFullscreen: Boolean) {
        // canShowFullscreen is checked again here because onConfigurationChanged calls this method
        // without the check that setFullscreen makes.
        val layoutToUse = if (isFullscreen && canShowFullscreen()) {
            R.layout.layout_video_end_card_fullscreen
        } else {
            R.layout.layout_video_end_card
        }
        ConstraintSet().apply {
            load(context, layoutToUse)
            // Only fullscreen in portrait adds 24 dp margins on every side of the container and 28
            // dp on every side of the close icon. Other cases keep the margins from the loaded
            // layout.
            if (isFullscreen && canShowFullscreen() && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

                setMargin(binding.container.id, ConstraintSet.TOP, 24.dpToPx())
                setMargin(binding.container.id, ConstraintSet.START, 24.dpToPx())
                setMargin(binding.container.id, ConstraintSet.END, 24.dpToPx())
                setMargin(binding.container.id, ConstraintSet.BOTTOM, 24.dpToPx())

                setMargin(binding.closeIcon.id, ConstraintSet.TOP, 28.dpToPx())
                setMargin(binding.closeIcon.id, ConstraintSet.START, 28.dpToPx())
                setMargin(binding.closeIcon.id, ConstraintSet.END, 28.dpToPx())
                setMargin(binding.closeIcon.id, ConstraintSet.BOTTOM, 28.dpToPx())
            }
        }.applyTo(binding.rootLayout)
    }

    fun updateTimerText(time: Int) {
        // The text updates are launched in MainScope, so they run on the main dispatcher.
        MainScope().launch {
            binding.countdownText.text = time.toString()
            binding.flyoutTimer.text = time.toString()
        }
    }

    /**
     * The list must not be empty, because entry 0 is read without a check. Every item must be a
     * VideoCardModel, or the cast throws.
     */
    fun setArticles(articles: List<ContentItem>) {
        endCards = ArrayList()
        articles.forEachIndexed { index, item ->
            val card = EndCardViewModel()
            card.videoCard = item as VideoCardModel
            // Only the entry at index 0 is marked as first.
            card.isFirst = index == 0
            endCards.add(card)
        }
        binding.endCard = endCards[0]
        binding.featuredVideo?.endCard = endCards[0]
        // Slots beyond the article count are hidden; sizes above four fill the four slots.
        binding.suggestedVideo3?.root?.visibility = VISIBLE
        binding.suggestedVideo2.root.visibility = VISIBLE
        binding.suggestedVideo1.root.visibility = VISIBLE
        binding.suggestedVideosTitle?.visibility = VISIBLE
        // The count picks how many slots to fill. With 3 items, for example, entries 1 and 2 fill
        // the first two suggested slots and the third slot is hidden. With 1 item, all suggested
        // slots and the title are hidden.
        when (minOf(endCards.size, 4)) {
            4 -> {
                binding.suggestedVideo3?.endCard = endCards[3]
                binding.suggestedVideo2.endCard = endCards[2]
                binding.suggestedVideo1.endCard = endCards[1]
            }
            3 -> {
                binding.suggestedVideo3?.root?.visibility = GONE
                binding.suggestedVideo2.endCard = endCards[2]
                binding.suggestedVideo1.endCard = endCards[1]
            }
            2 -> {
                binding.suggestedVideo3?.root?.visibility = GONE
                binding.suggestedVideo2.root.visibility = GONE
                binding.suggestedVideo1.endCard = endCards[1]
            }
            1 -> {
                binding.suggestedVideo3?.root?.visibility = GONE
                binding.suggestedVideo2.root.visibility = GONE
                binding.suggestedVideo1.root.visibility = GONE
                binding.suggestedVideosTitle?.visibility = GONE
            }
        }
    }

    /**
     * Interface definitions for callbacks to be invoked on events like play, close, timer finish and card selection.
     */
    interface EndCardItemListener {
        fun onPlayClicked()
        fun onCloseClicked()
        fun onTimerFinished()
        fun onEndCardSelected(videoCardModel: VideoCardModel)
    }

    /**
     * Interface definitions for callbacks to be invoked when a close button is clicked.
     */
    fun interface DismissListener {
        fun onDismiss()
    }
}
