/*
 * Keeps a remote config refreshed on a main-thread timer that follows the process lifecycle.
 * ON_CREATE fetches at once, and each finished fetch schedules the next one after the configured
 * refresh interval. ON_STOP cancels the pending fetch and stores the stop time, and ON_START waits
 * only for whatever part of the interval is left. Every fetch goes through one Runnable posted to
 * the main Handler, so one removeCallbacks call drops any pending fetch.
 */
package com.cylara.news

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.config.ConfigFetchHandler
import com.cylara.news.config.ConfigUpdateListener
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.PreferenceStorage
import timber.log.Timber
import java.util.Calendar

class ProcessLifeCycleObserver(
    private val configFetchHandler: ConfigFetchHandler,
    private val preferenceStorage: PreferenceStorage,
    private val analyticsManager: AnalyticsManager,
    private val configUtils: ConfigUtils
) : LoggableLifeCycleEventObserver() {

    private var handler = Handler(Looper.getMainLooper())
    private var lastUpdateCalendar: Calendar = Calendar.getInstance()

    /**
     * Kept as one instance because removeCallbacks matches by reference, so cancelFetch can find
     * only this exact Runnable.
     */
    private val fetchRunnable = Runnable {
        configFetchHandler.fetchConfig(configListener)
    }

    /**
     * Reloads the cached update time only when the fetch reports an update, but schedules the next
     * fetch either way, which keeps the refresh cycle going.
     */
    private val configListener: ConfigUpdateListener = object : ConfigUpdateListener {
        override fun onConfigFetched(update: Boolean) {
            if (update) {
                lastUpdateCalendar.timeInMillis = preferenceStorage.getLastConfigUpdateTime()
                Timber.d("Last config update time %s", lastUpdateCalendar.time.toString())
            }
            scheduleFetch(configUtils.getConfigRefreshInterval())
        }
    }

    private fun scheduleFetch(delay: Long) {
        // before scheduling another fetch we should cancel the previous one.
        cancelFetch()
        postFetchDelayed(delay)
    }

    private fun postFetchDelayed(delay: Long) {
        handler.postDelayed(fetchRunnable, delay)
    }

    private fun cancelFetch() {
        handler.removeCallbacks(fetchRunnable)
    }

    private fun recordUpdateTime() {
        val now = System.currentTimeMillis()
        preferenceStorage.setLastConfigUpdateTime(now)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        when (event) {
            Lifecycle.Event.ON_CREATE -> scheduleFetch(0)
            Lifecycle.Event.ON_START -> {
                // If past update time, retrieve the delay that was left
                val lastUpdateTime = preferenceStorage.getLastConfigUpdateTime()
                if (lastUpdateTime >= 0) {
                    val difference = System.currentTimeMillis() - lastUpdateTime
                    // time left of the refresh interval since the last recorded update
                    val delta = configUtils.getConfigRefreshInterval() - difference

                    // apply the delta, if the delta is negative we should fetch right now
                    val delay = delta.coerceAtLeast(0L)
                    // With a 60-minute interval and a stop stored 45 minutes ago, the fetch posts
                    // in 15 minutes. Stored 90 minutes ago, delta is -30 minutes and the fetch
                    // posts with no delay.
                    postFetchDelayed(delay)
                    Timber.d("Next call will be on $delay")
                }
                analyticsManager.onProcessStart()
            }
            Lifecycle.Event.ON_STOP -> {
                Timber.d("OnStop")
                cancelFetch()
                // The stop time stands in as the last update time, and the next ON_START measures
                // the remaining interval from it.
                recordUpdateTime()
            }
            else -> {}
        }
    }
}
