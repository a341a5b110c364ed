package com.cylara.news.weather.twcalerts

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.cylara.news.core.PreferenceStorage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Keeps the weather-alerts server's registration of this device up to date, through [TwcAlertsWorker]. */
class TwcAlertsManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val preferenceStorage: PreferenceStorage
) {

    /**
     * Has the alerts server follow the locations with alerts on, once the network is up: a
     * registration made before is dropped first (unregister, then register). A request not yet run
     * is replaced.
     */
    fun fetchAlerts() {
        // The tag tells the worker where to start. A device that is registered is unregistered
        // first.
        val tag = if (preferenceStorage.isTwcAlertsRegistered()) TAG_UNREGISTER else TAG_REGISTER
        val request = OneTimeWorkRequestBuilder<TwcAlertsWorker>()
            .setInputData(workDataOf(KEY_TAG to tag))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // Unique work under one name means at most one request is queued. REPLACE cancels an
        // existing one, even one already running.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    /**
     * The settings panel is left. A registration request that has not run yet is kept: it runs once
     * the network is up, also after the app is left. The manager holds nothing else.
     */
    fun stop() = Unit

    companion object {
        /**
         * Unique work is keyed by this name. Under a new name, an old queued request would run
         * beside new ones.
         */
        const val WORK_NAME = "twc_alerts_work"
        /**
         * This is the input key the worker reads the tag from.
         */
        const val KEY_TAG = "twc_alerts_work_tag"
        const val TAG_REGISTER = "twc_alerts_work_register"
        const val TAG_UNREGISTER = "twc_alerts_work_unregister"
    }
}
