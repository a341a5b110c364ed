package com.cylara.news.config

fun interface ConfigUpdateListener {
    /** [update] tells whether the fetched document differs from the one in use. */
    fun onConfigFetched(update: Boolean)
}
