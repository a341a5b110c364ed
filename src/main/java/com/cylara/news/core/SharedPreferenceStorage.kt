package com.cylara.news.core

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** [PreferenceStorage] in the app's SharedPreferences. */
@Singleton
class SharedPreferenceStorage @Inject constructor(
    @ApplicationContext context: Context
) : PreferenceStorage {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** -1 until the first config update is recorded. */
    override fun getLastConfigUpdateTime() = prefs.getLong(KEY_LAST_CONFIG_UPDATE, -1L)

    override fun setLastConfigUpdateTime(time: Long) = prefs.edit().putLong(KEY_LAST_CONFIG_UPDATE, time).apply()

    override fun saveUsPrivacyOptOut(optOut: Int) = prefs.edit().putInt(KEY_US_PRIVACY_OPT_OUT, optOut).apply()

    override fun saveUsPrivacyString(usPrivacy: String) = prefs.edit().putString(KEY_US_PRIVACY_STRING, usPrivacy).apply()

    override var lastHomePage: String?
        get() = prefs.getString(KEY_HOME_PAGE, null)
        set(value) = prefs.edit().putString(KEY_HOME_PAGE, value).apply()

    override fun saveHomePage(homePage: String) {
        lastHomePage = homePage
    }

    companion object {
        const val PREFS_NAME = "news_preferences"
        const val KEY_LAST_CONFIG_UPDATE = "last_config_update_time"
        const val KEY_US_PRIVACY_OPT_OUT = "us_privacy_opt_out"
        const val KEY_US_PRIVACY_STRING = "IABUSPrivacy_String"
        const val KEY_HOME_PAGE = "home_page"
    }
}
