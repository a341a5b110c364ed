package com.cylara.news.config

import android.content.Context
import com.cylara.news.network.model.config.TabBarItem
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Reads the config document: the last one fetched, or the one that ships with the app
 * (assets/config.json) until a fetch succeeds.
 */
@Singleton
class ConfigUtils @Inject constructor(@ApplicationContext private val context: Context) {

    private val storedFile = File(context.filesDir, "config.json")
    private var document: JSONObject? = null

    @Synchronized
    private fun config(): JSONObject = document ?: JSONObject(
        if (storedFile.exists()) storedFile.readText()
        else context.assets.open(BUNDLED_CONFIG).bufferedReader().use { it.readText() }
    ).also { document = it }

    /** Keeps [text] as the document in use; returns whether it differs from the previous one. */
    @Synchronized
    fun store(text: String): Boolean {
        val fetched = JSONObject(text)
        if (fetched.toString() == config().toString()) return false
        storedFile.writeText(text)
        document = fetched
        return true
    }

    /** Milliseconds between config fetches. */
    fun getConfigRefreshInterval(): Long = config().optLong("configRefreshIntervalMinutes", 15L) * 60_000L

    fun getTabBarItems(): List<TabBarItem> {
        val tabs = config().optJSONArray("tabBar") ?: return emptyList()
        return (0 until tabs.length()).map { i ->
            tabs.getJSONObject(i).let { TabBarItem(it.optString("title"), it.optString("url")) }
        }
    }

    private companion object {
        const val BUNDLED_CONFIG = "config.json"
    }
}
