/*
 * Tests the weather forecast sheet in HomeActivity, opened through the weather deep link, with the
 * app talking to a StubServer the whole class shares. One test walks through the sheet's contents:
 * current conditions, the daily list, location tabs, alert tabs, gallery, video card, ad requests,
 * the alerts web page and choosing another location. Another builds a WeatherAlertsTabView on its
 * own and checks which parts show for each count. The chart tests read the hourly CombinedChart's
 * data sets, switch the graph type through GraphTypeSelectorFragment and check it is kept across
 * recreation, and drag the chart with synthetic touches to select an hour. The asserted values
 * come from the server's data and the config's units.
 */
package com.cylara.news.weather

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.news.AppTestSupport
import com.cylara.news.HomeActivity
import com.cylara.news.R
import com.cylara.news.core.SharedPreferenceStorage
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.gallery.GalleryActivity
import com.cylara.news.player.PlayerFragment
import com.cylara.news.weather.forecast.WeatherAlertsTabView
import com.cylara.news.weather.forecast.WeatherForecastFragment
import com.cylara.news.weather.forecast.hourly.GraphTypeSelectorFragment
import com.cylara.stubs.StubServer
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The forecast sheet (job 5) and its hourly chart (job 6). */
@RunWith(AndroidJUnit4::class)
class ForecastSheetTest {
    companion object {
        private lateinit var server: StubServer
        @BeforeClass @JvmStatic fun startServer() { server = StubServer.start() }
        @AfterClass @JvmStatic fun stopServer() = server.close()
    }

    private val link = Intent(Intent.ACTION_VIEW, Uri.parse("cylaranews://tab/weather"))

    /**
     * The sheet is found by its container id in the weather fragment; the cast throws if another
     * fragment sits there.
     */
    private fun forecastSheet(scenario: ActivityScenario<HomeActivity>) =
        AppTestSupport.weatherFragment(scenario).childFragmentManager.findFragmentById(R.id.weatherForecast) as WeatherForecastFragment

    /** The AdManager view an NbcAdView holds: what it asked the ad server for. */
    private fun adRequest(view: View, id: Int) =
        (view.findViewById<android.view.ViewGroup>(id).getChildAt(0) as AdManagerAdView).let { it.adUnitId to it.adSizes.map(Any::toString) }

    @Test
    fun weatherLinkShowsTheMarketForecastWithItsAlertsGalleryVideoAndAdsAndATabShowsAnotherPlace() {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            val sheet = forecastSheet(scenario)
            val view = sheet.requireView()
            fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
            val gallery = view.findViewById<RecyclerView>(R.id.mapsRadarRecyclerView)
            // Temperature text and gallery items load separately, so the test waits for both
            // before reading either.
            AppTestSupport.idleUntil { text(R.id.current_temperature).isNotEmpty() && gallery.adapter!!.itemCount > 0 }

            // current conditions and ten days of the selected market location, in the config's units
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.weatherForecastView).visibility)
            // The config's units give Fahrenheit, shown with a degree sign.
            assertEquals("77°", text(R.id.current_temperature))
            assertEquals("Sunny and warm.", text(R.id.current_temperature_description))
            // With the served data, the daily list's adapter holds seven items.
            assertEquals(7, view.findViewById<RecyclerView>(R.id.tenDayForecastList).adapter!!.itemCount)
            val tabs = view.findViewById<TabLayout>(R.id.locationsList)
            // The tabs list the market locations in the config's order, with the selected one
            // first.
            assertEquals(listOf("Millbrook", "Harborview"), List(tabs.tabCount) { tabs.getTabAt(it)!!.text.toString() })

            // one weather alert, no school closing
            assertEquals("1 Weather Alerts", text(R.id.weatherAlerts))
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.weatherAlerts).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.schoolClosingAlerts).visibility)

            // the gallery, the video card and the three ad slots of the sheet
            assertEquals(5, gallery.adapter!!.itemCount)
            assertEquals("Forecast: warm afternoon, storms possible tonight", text(R.id.videoTitle))
            // All three ad slots ask for the same ad unit and differ only in size.
            assertEquals("/0000/cylaranews/weather" to listOf("320x50"), adRequest(view, R.id.bannerAd))
            assertEquals("/0000/cylaranews/weather" to listOf("300x250"), adRequest(view, R.id.boxAd))
            assertEquals("/0000/cylaranews/weather" to listOf("320x130"), adRequest(view, R.id.weatherCustomAd))

            // a gallery card opens the gallery; the video card plays the video in the card
            gallery.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertEquals(GalleryActivity::class.java.name, shadowOf(AppTestSupport.context as android.app.Application).nextStartedActivity.component!!.className)
            view.findViewById<View>(R.id.weather_video_card).performClick()
            // A fixed idle gives the fragment transaction time to add the player into the card's
            // container.
            AppTestSupport.idleFor(Duration.ofMillis(500))
            assertTrue(sheet.childFragmentManager.findFragmentById(R.id.weather_video_player_container) is PlayerFragment)

            // the alerts tab opens the place's alert page over the forecast; the close button closes it
            view.findViewById<View>(R.id.weatherAlerts).performClick()
            AppTestSupport.idleFor(Duration.ofSeconds(1))
            // The alerts page loads in the sheet's WebView with the place as a query parameter,
            // read from the shadow's last loaded URL.
            assertEquals("http://127.0.0.1:8731/weather/pages/alerts?place=millbrook-ct", shadowOf(view.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.closeButton).visibility)
            // While the alerts page is open, the forecast view is hidden.
            assertEquals(View.GONE, view.findViewById<View>(R.id.weatherForecastView).visibility)
            view.findViewById<View>(R.id.closeButton).performClick()
            AppTestSupport.idleFor(Duration.ofSeconds(1))
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.weatherForecastView).visibility)
            // Closing the page also clears the selected alerts tab.
            assertEquals(WeatherAlertsTabView.NO_SELECTION, view.findViewById<WeatherAlertsTabView>(R.id.weatherAlertsTabView).selectedTab)

            // another location's tab: its forecast, and it is stored as the one selected
            tabs.getTabAt(1)!!.select()
            // The wait ends only when the second location's own description appears, so older text
            // cannot pass the check.
            AppTestSupport.idleUntil { text(R.id.current_temperature_description) == "Partly cloudy and mild." }
            // The query reads the database directly, taking the first row with isSelected set.
            val selected = NbcRoomDatabase.getInstance().openHelper.readableDatabase.query("SELECT name FROM locations WHERE isSelected").use { it.moveToFirst(); it.getString(0) }
            assertEquals("Harborview", selected)
        }
    }

    @Test
    fun alertTabsShowOnlyForTheKindsOfAlertInEffect() {
        // The view is built with the app theme wrapped around the context, so it can inflate
        // outside any activity.
        val tabs = WeatherAlertsTabView(ContextThemeWrapper(AppTestSupport.context, R.style.Theme_News))
        // The flags come in a fixed order: background, weather alerts, school closings, divider.
        fun shown() = listOf(R.id.alerts_background, R.id.weatherAlerts, R.id.schoolClosingAlerts, R.id.vertical_divider)
            .map { tabs.findViewById<View>(it).visibility == View.VISIBLE }
        // With both counts at zero, every part is hidden.
        assertEquals(listOf(false, false, false, false), shown())
        tabs.schoolClosingAlertsCount = 1
        // With one kind of alert, the background and that kind's tab show, but not the divider.
        assertEquals(listOf(true, false, true, false), shown())
        tabs.weatherAlertsCount = 2
        // The divider shows only when both kinds have a count.
        assertEquals(listOf(true, true, true, true), shown())
        tabs.findViewById<View>(R.id.schoolClosingAlerts).performClick()
        assertEquals(WeatherAlertsTabView.SCHOOL_CLOSING_ALERTS, tabs.selectedTab)
    }

    /** The forecast sheet's chart once the forecast is in it. */
    private fun chartOf(scenario: ActivityScenario<HomeActivity>): CombinedChart {
        val chart = forecastSheet(scenario).requireView().findViewById<CombinedChart>(R.id.chart)
        // The chart is returned only once its data holds at least one set.
        AppTestSupport.idleUntil { chart.data.allData.isNotEmpty() }
        return chart
    }

    /** Each data set of the chart: its label and values. */
    private fun series(chart: CombinedChart) = chart.data.allData.flatMap { it.dataSets }.map { set -> set.label to set.entries.map { it.y.toInt() } }

    @Test
    fun theChosenGraphTypeRedrawsTheChartAndIsKept() {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            val chart = chartOf(scenario)
            // now and the next eight hours: temperature (°F) over chance of precipitation
            assertEquals(
                listOf("Temp" to listOf(77, 77, 77, 72, 70, 66, 68, 64, 61), "Percip+" to listOf(19, 18, 19, 19, 19, 15, 14, 19, 14)),
                series(chart).sortedBy { it.first != "Temp" }
            )

            // In the check above, sortedBy puts Temp first, because false orders before true, so
            // the assertion does not depend on the order of the data sets.
            forecastSheet(scenario).requireView().findViewById<View>(R.id.graphTypeButton).performClick()
            AppTestSupport.idleFor(Duration.ofMillis(300))
            // The selector is added to the sheet under its class's simple name as the tag.
            val selector = forecastSheet(scenario).childFragmentManager.findFragmentByTag(GraphTypeSelectorFragment::class.java.simpleName) as GraphTypeSelectorFragment
            selector.requireView().findViewById<View>(R.id.wind).performClick()
            AppTestSupport.idleFor(Duration.ofMillis(300))
            // wind speed (mph) alone
            assertEquals(listOf("Wind+" to listOf(5, 9, 13, 8, 7, 14, 12, 9, 6)), series(chart))
            assertEquals("Wind speed", forecastSheet(scenario).requireView().findViewById<TextView>(R.id.secondLegend).text.toString())
            // The choice is stored in preferences as "WIND", which is how it survives recreation.
            assertEquals("WIND", AppTestSupport.prefs.getString(SharedPreferenceStorage.KEY_GRAPH_TYPE, null))

            // recreate() rebuilds the activity, so the chart is looked up again from the new
            // sheet.
            scenario.recreate()
            assertEquals(listOf("Wind+"), series(chartOf(scenario)).map { it.first })
        }
    }

    @Test
    fun draggingTheChartSelectsTheHourAtItsLeftEdgeAndTheInfoBarShowsIt() {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            val chart = chartOf(scenario)
            val view = forecastSheet(scenario).requireView()
            fun temperature() = view.findViewById<View>(R.id.hourly_temperatureText).findViewById<TextView>(R.id.value).text.toString()
            // At the start, both highlights sit at x 0, the current hour.
            assertEquals(listOf(0f, 0f), chart.highlighted.map { it.x })
            assertEquals("77", temperature())
            // The dew point shows a degree sign, while the temperature value shows none.
            assertEquals("57\u00B0", view.findViewById<View>(R.id.hourly_dewPointText).findViewById<TextView>(R.id.value).text.toString())

            // drag left until 2.3 hours lie left of the chart: the third hour from now (5 PM) is selected
            // (Robolectric draws no frame; one frame gives the chart its content area)
            chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
            // The content area's width is known only after the draw above.
            val width = chart.viewPortHandler.contentRect.width()
            // Pixels per hour are width divided by visibleXRange. Moving the left edge from
            // lowestVisibleX to 2.3 needs that many pixels per hour: with lowest 0, a range of 6
            // and a width of 600, dX is 230.
            val dX = (2.3f - chart.lowestVisibleX) / chart.visibleXRange * width
            val start = SystemClock.uptimeMillis()
            // All events share the down time start, a fixed y of 50 and no meta state.
            fun touch(action: Int, x: Float) = chart.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, 50f, 0))
            // The drag starts 10 pixels inside the right edge, so the whole move stays within the
            // chart.
            touch(MotionEvent.ACTION_DOWN, width - 10f)
            touch(MotionEvent.ACTION_MOVE, width - 10f - dX)
            touch(MotionEvent.ACTION_UP, width - 10f - dX)
            AppTestSupport.idleFor(Duration.ofMillis(100))
            // With 2.3 hours left of the edge, hour 3 is selected, and the info bar shows the
            // fourth Temp value, 72.
            assertEquals(listOf(3f, 3f), chart.highlighted.map { it.x })
            assertEquals("72", temperature())
        }
    }
}
