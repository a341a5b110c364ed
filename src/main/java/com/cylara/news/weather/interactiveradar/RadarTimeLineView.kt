/*
 * Drives the radar timeline controls from events sent by a WSI map. The host calls bindMapView,
 * which stores the map view and registers a listener on the dispatcher. The map's layer,
 * loop-times, display-mode and frame callbacks then update the seek bar, the labels and the play
 * icon. User input goes the other way: the play button and the seek bar switch the map between
 * LOOPING and STATIC data display modes or set its frame directly. Play state is read from the map
 * each time rather than kept in a field, and most methods touch wsiMapView, so bindMapView must
 * run before any callback or click arrives.
 */
package com.cylara.news.weather.interactiveradar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.analytics.adobe.WeatherClickType
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.extensions.isFastConnection
import com.cylara.news.home.R
import com.cylara.news.home.databinding.RadarTimelineBinding
import com.wsi.mapsdk.map.WSIMapRasterLayer
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode
import com.wsi.mapsdk.map.WSIMapSelectMode
import com.wsi.mapsdk.map.WSIMapView
import com.wsi.mapsdk.map.WSIRasterLayerLoopTimes
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Timeline controls for the interactive radar: play / pause button, seek bar and
 * time-display selector, kept in sync with the bound [WSIMapView] via [RadarEventDispatcher]. */
@AndroidEntryPoint(RadarViewBase::class)
class RadarTimeLineView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0,
) : Hilt_RadarTimeLineView(context, attrs, defStyle) {

	/**
	 * Reading this before bindMapView throws UninitializedPropertyAccessException, which is why
	 * resetTimeline checks isInitialized first.
	 */
	private lateinit var wsiMapView: WSIMapView
	@Inject lateinit var analyticsManager: AnalyticsManager
	@Inject lateinit var preferenceStorage: PreferenceStorage

	/**
	 * Inflated lazily into this view with attach set to true, so the first access adds the layout
	 * as children; onFinishInflate is normally that first access.
	 */
	private val binding: RadarTimelineBinding by lazy {
		RadarTimelineBinding.inflate(LayoutInflater.from(context), this, true)
	}

	private val seekBarHandler = SeekBarHandler()
	/**
	 * Kept as a single instance so removeListener in onDetachedFromWindow receives the same object
	 * that addListener registered.
	 */
	private val layerListener = RadarLayerListener()
	/** Last loop range we received from the SDK; null until the radar finishes loading. */
	private var loopTimes: WSIRasterLayerLoopTimes? = null
	/** Time last passed to the map in [syncToCurrentTime]. */
	private var lastSyncMillis: Long = 0L
	/** Set while a drag happens against a playing loop; we only resume on touch-up. */
	private var resumeAfterSeek = false
	/** When set, the next loop-times update syncs the map to the current time instead of resetting the frame. */
	private var layerReady = true

	/**
	 * Null until bindMapView runs; attach and detach only re-register the listener once it is set.
	 */
	private var dispatcher: RadarEventDispatcher? = null

	/** Set by the play / pause button; when the loop next reaches its end frame a completion
	 * event is tracked and the flag is cleared. */
	private var awaitingLoopEnd = false

	/**
	 * Must be called before clicks or map callbacks. It stores the map, registers the layer
	 * listener, applies the stored time display mode, then passes -1 as the frame index, as the
	 * loop-times and display-mode callbacks also do.
	 */
	fun bindMapView(wsiMapView: WSIMapView, dispatcher: RadarEventDispatcher) {
		this.wsiMapView = wsiMapView
		binding.timelineSelector.setWsiMapView(wsiMapView)
		this.dispatcher = dispatcher

		dispatcher.addListener(layerListener)

		// Apply the stored time display mode before the first frame is shown.
		this.wsiMapView.getWSIMap().setActiveRasterLayerTimeDisplayMode(selectedPlayBackModeFromPreference)

		wsiMapView.getWSIMap().setActiveRasterLayerTilesFrame(-1)
	}

	/**
	 * Pauses only when a map is bound, then zeroes the bar and puts the placeholder time string in
	 * both end labels.
	 */
	fun resetTimeline() {
		if (this::wsiMapView.isInitialized && isLooping()) pauseLooping()
		binding.timeline.progress = 0
		binding.pastTimeText.text = context.getString(R.string.time_00_00_am)
		binding.futureTimeText.text = context.getString(R.string.time_00_00_am)
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		dispatcher?.addListener(layerListener)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		dispatcher?.removeListener(layerListener)
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		isClickable = true
		setRippleColorResource(R.color.transparent)
		binding.playPauseButton.setOnClickListener { onPlayPauseClick(it) }
		binding.timeline.setOnSeekBarChangeListener(seekBarHandler)
	}

	/**
	 * awaitingLoopEnd is set on both play and pause. The tracked label is built from the action,
	 * the stored mode label and the selected layer string.
	 */
	private fun onPlayPauseClick(@Suppress("UNUSED_PARAMETER") view: View) {
		awaitingLoopEnd = true
		val action = if (isLooping()) {
			pauseLooping()
			WeatherClickType.PAUSE_RADAR
		} else {
			startLooping()
			WeatherClickType.PLAY_RADAR
		}
		analyticsManager.trackAction(
			ActionModule.WEATHER_CLICK,
			"$action $playModeTextForTracking radar - ${formatRadarString(context, "wsi_Layer", selectedLayer)}"
		)
	}

	private inner class RadarLayerListener : RadarMapEventListener {

		/**
		 * Looping is stopped before the loop limits change, and the map is then moved to the
		 * current time. layerReady is set last so the first loop-times update for the new layer
		 * also syncs instead of resetting the frame.
		 */
		override fun onActiveRasterLayerChanged(layer: WSIMapRasterLayer) {
			pauseLooping()
			configureLoopLimits()
			binding.timelineSelector.updateVisibility(layer)
			syncToCurrentTime()
			layerReady = true
		}

		override fun onActveRasterLayerLoopTimesChanged(times: WSIRasterLayerLoopTimes?) {
			// After a layer change the map is synced to the current time once; later
			// updates reset the active frame instead.
			if (layerReady) {
				syncToCurrentTime()
				layerReady = false
			} else {
				wsiMapView.getWSIMap().setActiveRasterLayerTilesFrame(-1)
			}
		}

		/**
		 * Stops playback and rewinds the bar, then syncs the map to now before passing -1 as the
		 * frame index.
		 */
		override fun onActiveRasterLayerTimeDisplayModeChanged(mode: WSIMapRasterLayerTimeDisplayMode?) {
			if (isLooping()) pauseLooping()
			binding.timeline.progress = 0
			syncToCurrentTime()
			wsiMapView.getWSIMap().setActiveRasterLayerTilesFrame(-1)
		}

		/**
		 * Any mode other than LOOPING, including null, shows the play icon; the button icon is
		 * changed only here, not by startLooping or pauseLooping.
		 */
		override fun onActiveRasterLayerDataDisplayModeChanged(dataDisplayMode: WSIMapRasterLayerDataDisplayMode?) {
			binding.playPauseButton.setImageResource(
				when (dataDisplayMode) {
					WSIMapRasterLayerDataDisplayMode.LOOPING -> R.drawable.ic_pause
					WSIMapRasterLayerDataDisplayMode.STATIC -> R.drawable.ic_play
					else -> R.drawable.ic_play
				}
			)
		}

		override fun onActiveRasterLayerTilesFrameChanged(
			frameIndex: Int, frameCount: Int,
			start: Long, end: Long,
			times: WSIRasterLayerLoopTimes?,
		) {
			// Stored even when null, which makes isProgressAtEnd return false until the next
			// non-null update.
			loopTimes = times
			// The bar runs from 0 to frameCount - 1, so progress equals the frame index directly;
			// for example, 12 frames give max 11.
			binding.timeline.max = frameCount - 1
			binding.timeline.progress = frameIndex
			if (times == null) return

			binding.timeline.setNowIndex(frameIndexOf(times))
			applyTimeDisplayMode(times)

			// A completion is tracked once the loop reaches its last frame for the active mode.
			if (wsiMapView.getWSIMap().getActiveRasterLayerTimeDisplayMode().let {
					when (it) {
						WSIMapRasterLayerTimeDisplayMode.FUTURE -> frameIndex == frameCount - 1
						WSIMapRasterLayerTimeDisplayMode.PAST -> frameIndex == frameIndexOf(times) - 1
						else -> frameIndex == frameIndexOf(times)
					}
				} && awaitingLoopEnd) {
				awaitingLoopEnd = false
				reportCompletion()
			}
		}
	}

	/**
	 * At the now index the label reads the now string and looping stops, so a playing loop halts
	 * when it reaches now. Otherwise the time is interpolated as span divided by the map's frame
	 * count, times progress, plus startMilli, with the integer division done first. For a one-hour
	 * span, 12 frames and progress 6: 3,600,000 / 12 = 300,000, times 6 = 1,800,000, so the label
	 * shows the start plus 30 minutes.
	 */
	private fun updateIndicator(progressAtEnd: Boolean) {
		if (progressAtEnd) {
			binding.timeline.setIndicatorText(context.getString(R.string.now))
			if (isLooping()) pauseLooping()
		} else {
			loopTimes?.let {
				val span = it.endMilli - it.startMilli
				val wsiMap = wsiMapView.getWSIMap()
				val count = wsiMap.getFrameCount()
				val progress = binding.timeline.getProgress()

				binding.timeline.setIndicatorText(
					formatTime(
						when (progress) {
							0 -> it.startMilli
							count -> it.endMilli
							else -> span / count * progress + it.startMilli
						}
					)
				)
			}
		}
	}

	private inner class SeekBarHandler : SeekBar.OnSeekBarChangeListener {
		/**
		 * Runs for programmatic setProgress calls as well as for drags, since fromUser is ignored.
		 * Each frame update from the map therefore also refreshes the indicator and can pause
		 * looping at now.
		 */
		override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			updateIndicator(isProgressAtEnd())
		}

		override fun onStartTrackingTouch(seekBar: SeekBar) {
			if (isLooping()) {
				resumeAfterSeek = true
				pauseLooping()
			}
		}

		/**
		 * The map frame changes only on release, not during the drag; a loop paused by
		 * onStartTrackingTouch resumes afterwards.
		 */
		override fun onStopTrackingTouch(seekBar: SeekBar) {
			wsiMapView.getWSIMap().setActiveRasterLayerTilesFrame(seekBar.progress)
			if (resumeAfterSeek) {
				resumeAfterSeek = false
				startLooping()
			}
		}
	}

	/**
	 * Zero maps to the placeholder string. Any other value is formatted as 12-hour hours and
	 * minutes in the default time zone, with no AM/PM marker.
	 */
	fun formatTime(timeMillis: Long): String = when {
		timeMillis == 0L -> context.getString(R.string.time_00_00_am)
		else -> timeFormatter.format(Date(timeMillis))
	}

	/**
	 * Counts whole steps from startMilli to nowStartMilli, truncating; a 300,000 ms step and a
	 * one-hour gap give 12. A zero step returns 0 instead of dividing by zero.
	 */
	private fun frameIndexOf(times: WSIRasterLayerLoopTimes) = times.stepMilli.let { step ->
		if (step == 0L) 0 else ((times.nowStartMilli - times.startMilli) / step).toInt()
	}
	/**
	 * False whenever no loop times have been received.
	 */
	fun isProgressAtEnd() =
		loopTimes?.let { binding.timeline.progress == frameIndexOf(it) } ?: false

	/**
	 * Reads play state from the map's data display mode each time, so this helper and the two
	 * below need a bound map view.
	 */
	private fun isLooping() =
		wsiMapView.getWSIMap().getActiveRasterLayerDataDisplayMode() == WSIMapRasterLayerDataDisplayMode.LOOPING

	private fun startLooping() =
		wsiMapView.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.LOOPING)

	private fun pauseLooping() =
		wsiMapView.getWSIMap().setActiveRasterLayerDataDisplayMode(WSIMapRasterLayerDataDisplayMode.STATIC)

	/**
	 * Uses the same mode label and layer string as onPlayPauseClick, but with no play or pause
	 * action.
	 */
	private fun reportCompletion() = analyticsManager.trackAction(
		ActionModule.WEATHER_CLICK,
		"$playModeTextForTracking radar complete - ${formatRadarString(context, "wsi_Layer", selectedLayer)}"
	)
	/**
	 * Copies the device's connection-speed check into the map's data manager, then passes fixed
	 * values to the looping-limit call.
	 */
	private fun configureLoopLimits() {
		wsiMapView.getWSIMap().getDataManager().let {
			it.isFastConnection = context.isFastConnection()
		}

		wsiMapView.getWSIMapViewController().setRasterLayerFrameLoopingLimit(
			12, 5
		)
	}
	/**
	 * Stores the time it sends, then asks the map for the tiles at that time with FLOOR select
	 * mode.
	 */
	private fun syncToCurrentTime() {
		lastSyncMillis = System.currentTimeMillis()
		wsiMapView.getWSIMap().setActiveRasterLayerTilesTime(lastSyncMillis, WSIMapSelectMode.FLOOR)
	}

	/**
	 * Applies the loop's past / future mode to the map, stores it as the preference and
	 * updates the start and end labels of the timeline.
	 */
	private fun applyTimeDisplayMode(times: WSIRasterLayerLoopTimes) {
		// pastFutureMode is compared as a string against the enum names, and any unmatched value
		// falls to the else branch. Hours are truncated by toHours, so a start 3.5 hours ago shows
		// "- 3 H".
		when (times.pastFutureMode) {
			WSIMapRasterLayerTimeDisplayMode.PAST.name -> {
				wsiMapView.getWSIMap().setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST)
				preferenceStorage.setTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST.name)
				binding.pastTimeText.text = "- ${TimeUnit.MILLISECONDS.toHours(
					System.currentTimeMillis() - times.startMilli
				)} H"
				binding.futureTimeText.text = context.getString(R.string.now)
			}
			WSIMapRasterLayerTimeDisplayMode.FUTURE.name -> {
				wsiMapView.getWSIMap().setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE)
				preferenceStorage.setTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.FUTURE.name)

				binding.pastTimeText.text = context.getString(R.string.now)
				binding.futureTimeText.text = "+ ${TimeUnit.MILLISECONDS.toHours(
					times.endMilli - System.currentTimeMillis()
				)} H"
			}
			else -> {
				wsiMapView.getWSIMap().setActiveRasterLayerTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE)
				preferenceStorage.setTimeDisplayMode(WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE.name)
				binding.pastTimeText.text = "- ${TimeUnit.MILLISECONDS.toHours(
					System.currentTimeMillis() - times.startMilli
				)} H"
				binding.futureTimeText.text = "+ ${TimeUnit.MILLISECONDS.toHours(
					times.endMilli - System.currentTimeMillis()
				)} H"
			}
		}

		// Hands the map view to the selector again after the mode has been applied.
		binding.timelineSelector.setWsiMapView(wsiMapView)
	}


	/** Selected layer name for tracking; the live radar layer is reported as "Live Radar". */
	private val selectedLayer: String get() =
		if (preferenceStorage.getSelectedLayerName()
				.equals(context.getString(R.string.live_radar))
		) {
			"Live Radar"
		} else {
			// A null layer name becomes an empty string.
			preferenceStorage.getSelectedLayerName() ?: ""
		}

	/** Maps the stored time display mode to the SDK enum, defaulting to PAST. */
	private val selectedPlayBackModeFromPreference: WSIMapRasterLayerTimeDisplayMode get() =
		when (preferenceStorage.getTimeDisplayMode()) {
			WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE.name -> WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE
			WSIMapRasterLayerTimeDisplayMode.FUTURE.name -> WSIMapRasterLayerTimeDisplayMode.FUTURE
			else -> WSIMapRasterLayerTimeDisplayMode.PAST
		}

	/** Label for the stored time display mode used in tracking events. */
	private val playModeTextForTracking: String get() =
		when (preferenceStorage.getTimeDisplayMode()) {
			WSIMapRasterLayerTimeDisplayMode.PAST_FUTURE.name -> "both"
			WSIMapRasterLayerTimeDisplayMode.FUTURE.name -> "future"
			else -> "past"
		}

	companion object {
		/**
		 * Shared by every instance of the view; the pattern uses 12-hour hours.
		 */
		private val timeFormatter: SimpleDateFormat = SimpleDateFormat("hh:mm", Locale.US)
	}
}
