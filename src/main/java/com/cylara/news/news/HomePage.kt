/*
 * Maps string keys to the app's home tabs.
 */
package com.cylara.news.news

enum class HomePage(val value: String){
    NEWS("news"),
    WEATHER("weather"),
    SCORES("scores"),
    VIDEO("video"),
    FAST_CHANNEL("watch"),
    ACCOUNT("account");
    companion object {
        /**
         * Matching is case-insensitive, so "Watch" gives FAST_CHANNEL, while null, empty or
         * unknown values fall back to NEWS.
         */
        fun fromValue(value: String?): HomePage {
            if (value.isNullOrEmpty()) {
                return NEWS
            }
            values().forEach {
                if (it.value.equals(value,ignoreCase = true)) {
                    return it
                }
            }
            return NEWS
        }
    }
}
