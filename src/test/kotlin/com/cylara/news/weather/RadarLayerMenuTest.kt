/*
 * Checks the layer menu that createLayerItems builds on a map view: which layers it lists, in what
 * order, and under which labels. The expected lists show three things. Without radar sites the
 * menu holds four plain layers. With a site, "Live Radar" leads. A selected layer that would fall
 * outside the four entries moves to the front.
 */
package com.cylara.news.weather

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.news.AppTestSupport
import com.cylara.news.network.model.config.RadarLayerConfig
import com.cylara.news.weather.interactiveradar.createLayerItems
import com.wsi.mapsdk.map.WSIMapView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RadarLayerMenuTest {
    private val map = WSIMapView(AppTestSupport.context)
    /**
     * A single site is enough to bring the "Live Radar" entry into the menu.
     */
    private val site = listOf(RadarLayerConfig("hartford", "radar", "Hartford", 41.7, -72.6))

    /**
     * Each item is reduced to a (layerName, value) pair. The second assertion shows that value is
     * the label the user reads, such as "Radar + Satellite".
     */
    private fun menu(sites: List<RadarLayerConfig>?, selected: String) =
        map.createLayerItems(AppTestSupport.context, sites, selected).map { it.layerName to it.value }

    @Test
    fun liveRadarLeadsWhenTheMarketHasSitesAndASelectedLayerBeyondTheMenuMovesToTheFront() {
        assertEquals(
            listOf("Radar", "RadarOverSatellite", "Satellite", "Temperature"),
            menu(null, "Radar").map { it.first }
        )
        assertEquals(
            listOf("Live Radar" to "Live Radar", "Radar" to "Radar", "RadarOverSatellite" to "Radar + Satellite", "Satellite" to "Satellite"),
            menu(site, "Radar")
        )
        assertEquals(
            listOf("Temperature", "Live Radar", "Radar", "RadarOverSatellite"),
            menu(site, "Temperature").map { it.first }
        )
    }
}
