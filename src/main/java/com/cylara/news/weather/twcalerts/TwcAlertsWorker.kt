/*
 * Sends weather-alert registration or unregistration requests as background work, picked by a tag
 * in the work's input data. doWork switches to the IO dispatcher and calls register or unregister.
 * Each one builds a JSON payload from the alert config and stored preferences, posts it to the
 * config's endpoint, and sets a flag in PreferenceStorage on success. Payload errors end the work
 * as failure, while network errors and non-success responses ask for a retry. A successful
 * unregister is followed by a fresh register.
 */
package com.cylara.news.weather.twcalerts

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.data.room.dao.LocationDao
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import timber.log.Timber
import java.io.IOException

@HiltWorker
class TwcAlertsWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val preferenceStorage: PreferenceStorage,
    private val configUtils: ConfigUtils
) :
    CoroutineWorker(context, params) {

    /**
     * Taken from the shared database instance when the worker is constructed; register reads the
     * followed alert locations from it.
     */
    private val locationDao: LocationDao = NbcRoomDatabase.getInstance().locationDao()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // The input data tells whether to register or unregister the alerts
        when (inputData.getString("twc_alerts_work_tag")) {
            "twc_alerts_work_register" -> {
                register()
            }
            "twc_alerts_work_unregister" -> {
                unregister()
            }
            else -> {
                // A missing or unrecognised tag ends the work as a failure, so WorkManager does
                // not retry it.
                Result.failure()
            }
        }
    }

    private fun getAlertConfig() = configUtils.getAlertConfig()

    private fun register(): Result {
        var url: String? = null
        var data: String? = null

        val followedLocations = locationDao.getAlertLocations()

        // An IllegalArgumentException or JSONException while building the payload is only logged.
        // Data or url then stays null, and the check below turns that into a permanent failure
        // rather than a retry.
        try {
            data = TwcAlertPayloads.registerPayload(
                applicationContext,
                preferenceStorage,
                getAlertConfig()!!,
                followedLocations
            )
            url = getAlertConfig()?.endpoints?.registerUrl
        } catch (iae: IllegalArgumentException) {
            Timber.e(iae)
        } catch (e: JSONException) {
            Timber.e(e)
        }

        if (url == null || data == null) {
            return Result.failure()
        }

        Timber.d("Register TWC alerts - %s", data)

        try {
            // use closes the response once the status is read, and isSuccessful holds only for
            // codes 200 to 299, so a 500 response goes to retry.
            val successful = postRequest(url, data).use { it.isSuccessful }
            return if (successful) {
                Timber.d("Register TWC alerts Success")
                preferenceStorage.setTwcAlertsRegistered(true)
                Result.success()
            } else {
                Result.retry()
            }
        } catch (e: IOException) {
            Timber.w(e)
            return Result.retry()
        }
    }

    private fun unregister(): Result {
        var url: String? = null
        var data: String? = null

        try {
            data = TwcAlertPayloads.unregisterPayload(preferenceStorage, getAlertConfig()!!)
            url = getAlertConfig()?.endpoints?.unregisterUrl
        } catch (iae: IllegalArgumentException) {
            Timber.e(iae)
        } catch (e: JSONException) {
            Timber.e(e)
        }

        if (url == null || data == null) {
            return Result.failure()
        }

        Timber.d("Unregister All TWC alerts- %s", data)

        try {
            val successful = postRequest(url, data).use { it.isSuccessful }
            // The value returned here is register's result, so if re-registering asks for a retry,
            // the whole work runs again from unregister with the same input.
            return if (successful) {
                Timber.d("Unregister All TWC alerts Success")
                preferenceStorage.setTwcAlertsUnregistered(true)
                // After a successful unregister, register the alerts again
                register()
            } else {
                Result.retry()
            }
        } catch (e: IOException) {
            Timber.w(e)
            return Result.retry()
        }
    }

    @Throws(IOException::class)
    private fun postRequest(url: String, body: String): Response {
        // A new client is made for each call and executed synchronously, which blocks the thread
        // that doWork has already moved to Dispatchers.IO.
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .post(body.toRequestBody(JSON_MEDIA_TYPE))
            .build()
        return client.newCall(request).execute()
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()
    }
}
