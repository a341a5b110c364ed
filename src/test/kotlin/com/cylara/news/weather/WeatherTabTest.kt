/*
 * Runs the weather tab from its deep link, first against a StubServer and then with no server at
 * all. With the server, the test waits for the first raster layer and the location tabs. It then
 * picks the last layer-menu item, checks that the active layer changed and that its name was saved
 * under KEY_SELECTED_LAYER, toggles the timeline between looping and static, and confirms the
 * choice survives a recreated activity. Without the server, the tab must keep its progress bar,
 * hide the forecast and still show the map.
 */
package com.cylara.news.weather

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.news.AppTestSupport
import com.cylara.news.HomeActivity
import com.cylara.news.R
import com.cylara.news.core.SharedPreferenceStorage
import com.cylara.stubs.StubServer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode
import com.wsi.mapsdk.map.WSIMapView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WeatherTabTest {

    private val link = Intent(Intent.ACTION_VIEW, Uri.parse("cylaranews://tab/weather"))


    /**
     * Reads the saved layer straight from the preferences. It is null while no layer has been
     * chosen.
     */
    private fun selectedLayer() = AppTestSupport.prefs.getString(SharedPreferenceStorage.KEY_SELECTED_LAYER, null)

    @Test
    fun weatherLinkShowsTheRadarTheForecastSheetAndTheChosenLayerIsRemembered() = StubServer.start().use {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            val view = AppTestSupport.weatherFragment(scenario).requireView()
            val map = view.findViewById<WSIMapView>(R.id.mapView)
            val tabs = view.findViewById<TabLayout>(R.id.locationsList)
            // Both the first raster layer and the location tabs must be in place before anything
            // is read.
            AppTestSupport.idleUntil { map.wsiMap.activeRasterLayer != null && tabs.tabCount > 0 }
            // the location bar names the stand-in's market location (with location services on, the
            // device's location is the one selected once it has a fix)
            assertEquals("Millbrook", tabs.getTabAt(0)!!.text)
            // The name of the first active layer is kept so the next pick can be shown to change
            // it.
            val firstLayer = map.wsiMap.activeRasterLayer!!.name

            // another layer from the layer menu
            BottomSheetBehavior.from(view.findViewById<View>(R.id.weatherForecast)).state = BottomSheetBehavior.STATE_COLLAPSED
            AppTestSupport.idleFor(Duration.ofSeconds(1))
            val menu = view.findViewById<RecyclerView>(R.id.layerMenuRv)
            // The last menu item is tapped. The next assertion requires it to be a different layer
            // from the one first shown.
            menu.findViewHolderForAdapterPosition(menu.adapter!!.itemCount - 1)!!.itemView.performClick()
            AppTestSupport.idleFor(Duration.ofMillis(200))
            val chosen = map.wsiMap.activeRasterLayer!!.name
            assertNotEquals(firstLayer, chosen)
            assertEquals(chosen, selectedLayer())

            // the timeline plays and pauses
            val timeline = view.findViewById<View>(R.id.radarTimeline)
            timeline.findViewById<View>(R.id.playPauseButton).performClick()
            // The mode switches to looping at the click itself, with no idling in between.
            assertEquals(WSIMapRasterLayerDataDisplayMode.LOOPING, map.wsiMap.getActiveRasterLayerDataDisplayMode())
            val frame = map.wsiMap.getActiveFrame()
            AppTestSupport.idleFor(Duration.ofSeconds(1))
            // The active frame sampled before a second of idling must differ afterwards, which
            // shows that frames advance.
            assertNotEquals(frame, map.wsiMap.getActiveFrame())
            timeline.findViewById<View>(R.id.playPauseButton).performClick()
            assertEquals(WSIMapRasterLayerDataDisplayMode.STATIC, map.wsiMap.getActiveRasterLayerDataDisplayMode())

            // remembered when the tab is made again
            scenario.recreate()
            val again = AppTestSupport.weatherFragment(scenario).requireView().findViewById<WSIMapView>(R.id.mapView)
            AppTestSupport.idleUntil { again.wsiMap.activeRasterLayer != null }
            assertEquals(chosen, again.wsiMap.activeRasterLayer!!.name)
        }
    }

    @Test
    fun withoutTheWeatherServerTheTabShowsNoForecastAndKeepsRunning() {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            AppTestSupport.idleFor(Duration.ofSeconds(2))
            val view = AppTestSupport.weatherFragment(scenario).requireView()
            // The progress bar stays visible because no forecast ever arrives.
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.progressBar).visibility)
            assertNotEquals(View.VISIBLE, view.findViewById<View>(R.id.weatherForecastView).visibility)
            assertTrue(view.findViewById<TextView>(R.id.current_temperature).text.isEmpty())
            assertTrue(view.findViewById<WSIMapView>(R.id.mapView).isShown)
        }
    }
}
