package com.cylara.news.videoplayer.ads

/** What the pre-roll ad request and its measurement name: the app and the video asset. */
data class PrerollConfig(val appName: String, val videoAssetId: String)
