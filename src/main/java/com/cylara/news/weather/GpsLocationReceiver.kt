/*
 * Reacts to location-provider change broadcasts. When location is found switched off and the
 * location DAO reports a stored location, it calls refreshLocation with preferenceStorage on the
 * main thread.
 */
package com.cylara.news.weather

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.extensions.refreshLocation
import com.cylara.news.core.utils.LocationUtils
import com.cylara.news.data.room.NbcRoomDatabase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@AndroidEntryPoint(BroadcastReceiver::class)
class GpsLocationReceiver : Hilt_GpsLocationReceiver() {

    private val dao = NbcRoomDatabase.getInstance().locationDao()

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    override fun onReceive(context: Context, intent: Intent?) {
        // The Hilt base class injects preferenceStorage in onReceive, so this call must come
        // before any use of it.
        super.onReceive(context, intent)
        // The compare ignores case; a null intent or action fails it and returns early.
        if (!intent?.action.equals(LocationManager.PROVIDERS_CHANGED_ACTION, true)) return

        if (!LocationUtils.isLocationEnabled(context)) {
            // GlobalScope is not tied to the receiver, so the check can finish after onReceive
            // returns.
            GlobalScope.launch(Dispatchers.IO) {
                // When GPS is turned off, check whether any locations have been added
                if (dao.hasLocation()) {
                    launch(Dispatchers.Main) {
                        context.refreshLocation(preferenceStorage)
                    }
                }
            }
        }
    }
}
