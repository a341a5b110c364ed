package com.cylara.news.analytics.comscore

import com.comscore.Analytics
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/** The app's comScore measurement. */
@Singleton
class ComScoreManager @Inject constructor() {

    /**
     * Hands a OneTrust consent status (1 given, 0 withheld, anything else unknown) to comScore as
     * its user-consent label, "1", "0" or "".
     */
    fun setPrivacyStatus(status: Int) {
        val consent = when (status) {
            1 -> "1"
            0 -> "0"
            else -> ""
        }
        Timber.d("comScore %s = %s", CONSENT_LABEL, consent)
        runCatching {
            Analytics.getConfiguration().setPersistentLabel(CONSENT_LABEL, consent)
            Analytics.notifyHiddenEvent()
        }.onFailure { Timber.w(it, "comScore not available") }
    }

    private companion object {
        const val CONSENT_LABEL = "cs_ucfr"
    }
}
