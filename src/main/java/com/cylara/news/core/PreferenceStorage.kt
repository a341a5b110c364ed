package com.cylara.news.core

/** The app's stored settings. */
interface PreferenceStorage {
    fun getLastConfigUpdateTime(): Long
    fun setLastConfigUpdateTime(time: Long)

    fun saveUsPrivacyOptOut(optOut: Int)
    fun saveUsPrivacyString(usPrivacy: String)

    /** The tab the app opens on; [saveHomePage] stores the same value. */
    var lastHomePage: String?
    fun saveHomePage(homePage: String)
}
