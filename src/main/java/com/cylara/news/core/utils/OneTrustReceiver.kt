/*
 * Receives consent broadcasts and reads the integer "OTT_EVENT_STATUS" extra. It then pushes the
 * resulting US privacy opt-out to Criteo, to stored preferences as a flag and a privacy string,
 * and to comScore. Hilt injects the fields inside super.onReceive, so that call must come first.
 */
package com.cylara.news.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.criteo.publisher.Criteo
import com.cylara.news.analytics.comscore.ComScoreManager
import com.cylara.news.core.PreferenceStorage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(BroadcastReceiver::class)
class OneTrustReceiver : Hilt_OneTrustReceiver() {

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var comScoreManager: ComScoreManager
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        Timber.d("onReceive Call")

        if(intent == null){
            Timber.d("intent == null")
            return
        }

        val consentStatus = intent.getIntExtra("OTT_EVENT_STATUS", -1)

        // Only status 0 means opted out; a missing extra reads as -1, which counts as not opted
        // out but is still passed to comScore.
        val usPrivacyOptOut = consentStatus == 0

        //Criteo Setup
        Criteo.getInstance().setUsPrivacyOptOut(usPrivacyOptOut)
        // The flag is stored as 1 for opted out and 0 otherwise.
        preferenceStorage.saveUsPrivacyOptOut(if (usPrivacyOptOut) 1 else 0)

        //us privacy
        val usPrivacy = if (usPrivacyOptOut) "1YYN" else "1YNN"
        preferenceStorage.saveUsPrivacyString(usPrivacy)

        //comScore Setup
        comScoreManager.setPrivacyStatus(consentStatus)

    }
}
