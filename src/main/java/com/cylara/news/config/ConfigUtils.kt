package com.cylara.news.config

import android.content.Context
import com.cylara.news.data.room.model.Location2
import com.cylara.news.network.model.config.AlertConfig
import com.cylara.news.network.model.config.ContentConfig
import com.cylara.news.network.model.config.FeatureFlag
import com.cylara.news.network.model.config.FeatureFlags
import com.cylara.news.network.model.config.LocationConfig
import com.cylara.news.network.model.config.RadarLayerConfig
import com.cylara.news.network.model.config.RemoteConfig
import com.cylara.news.network.model.config.SiteConfig
import com.cylara.news.network.model.config.TabBarItem
import com.cylara.news.network.model.objects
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

    // The weather tab ("weather"): server addresses, where %s takes the query or the "lat,lon".
    private fun weather(): JSONObject = config().getJSONObject("weather")

    fun getLocationSearchFormat(): String = weather().getString("locationSearchUrl")

    fun forecastUrlFormat(): String = weather().getString("forecastUrl")

    fun galleryUrl(): String = weather().getString("galleryUrl")

    /** The units the radar map shows ("imperial" or "metric"). */
    fun unitSystem(): String = weather().getString("unitSystem")

    /** The radar layer shown until the user picks one. */
    fun getDefaultLayer(): String = weather().getString("defaultLayer")

    /** The market's radar sites. */
    fun savedLocations(): ArrayList<RadarLayerConfig>? = weather().objects("radarSites", RadarLayerConfig::from)

    /** The icon image for an observation's condition [label] (icon code). */
    fun formatObservation(label: String?): String? = label?.let { String.format(weather().getString("observationIconUrl"), it) }

    /** The brand image for the "light" or "dark" theme. */
    fun themeLabel(theme: String): String = weather().getJSONObject("themeLabels").getString(theme)

    /** The market's own weather locations; the first one starts selected. They cannot be removed. */
    fun marketLocations(): ArrayList<Location2> = weather().objects("marketLocations") {
        Location2(
            it.getString("key"), 0, it.getDouble("latitude"), it.getDouble("longitude"), it.getString("city"),
            it.getString("state"), it.getString("zipCode"), it.getString("timezone"), isMine = false,
            isSelected = false, isCurrentLocation = false, isDefault = true, shouldSaveLocation = true, showLocation = true
        )
    }?.onEachIndexed { i, location ->
        location.position = i
        location.isSelected = i == 0
    } ?: ArrayList()

    fun getAlertConfig(): AlertConfig? = weather().optJSONObject("alerts")?.let(AlertConfig::from)

    fun getLocationConfig(): LocationConfig? = config().optJSONObject("location")?.let(LocationConfig::from)

    // The video player's pre-roll ad ("featureFlags", "advertising").
    fun isFeatureFlagEnabled(): Boolean = config().optJSONObject("featureFlags")?.optBoolean("enabled") ?: false

    fun fetchRemoteConfig() = RemoteConfig(
        config().optJSONObject("featureFlags")?.let { flags -> FeatureFlags(flags.optJSONObject("flag")?.let { FeatureFlag(it.optBoolean("enabled")) }) }
    )

    /** The parameters every ad request carries. */
    fun getAdvertising(): Map<String, String> =
        config().optJSONObject("advertising")?.let { ads -> ads.keys().asSequence().associateWith { ads.getString(it) } } ?: emptyMap()

    // Banner ads (NbcAdView): "ads", "site", "content", "source".
    fun isAdEnabled(): Boolean = config().optJSONObject("ads")?.optBoolean("enabled") ?: false

    fun getSiteConfig(): SiteConfig? = config().optJSONObject("site")?.let(SiteConfig::from)

    fun getContentConfig(): ContentConfig? = config().optJSONObject("content")?.let(ContentConfig::from)

    /** What the ad requests name as their source. */
    fun getSource(): String = config().optString("source")

    private companion object {
        const val BUNDLED_CONFIG = "config.json"
    }
}
