/*
 * Drives the weather tab's location settings panel in a HomeActivity opened through the weather
 * deep link, against one StubServer shared by the whole class. Every test first calls
 * openSettings. It sets the weather and settings fields that list, row, names and dialog read, so
 * those helpers fail before it has run. Each test then searches, switches, drags or deletes as a
 * user would. It checks the result on screen (row names, dialogs, tabs) and in the locations table
 * through stored(). The four tests cover adding and reordering places, alerts reaching the server
 * from background work, the ten-location cap, and the location permission flow.
 */
package com.cylara.news.weather

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import com.cylara.news.AppTestSupport
import com.cylara.news.HomeActivity
import com.cylara.news.R
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.data.room.model.Location2
import com.cylara.news.weather.settings.AddLocationFragment
import com.cylara.news.weather.settings.LocationAdapter
import com.cylara.news.weather.settings.LocationSettingsFragment
import com.cylara.news.weather.settings.MessageDialogFragment
import com.cylara.stubs.StubServer
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A phone's height, so that the settings panel shows the whole list. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h800dp")
class SavedLocationsTest {
    companion object {
        /**
         * One server for all tests in the class. It records the paths it is asked for, and the
         * first test reads these through requests.
         */
        private lateinit var server: StubServer
        @BeforeClass @JvmStatic fun startServer() { server = StubServer.start() }
        @AfterClass @JvmStatic fun stopServer() = server.close()
    }

    /**
     * Every test launches with this link, so the app opens directly on the weather tab.
     */
    private val link = Intent(Intent.ACTION_VIEW, Uri.parse("cylaranews://tab/weather"))
    private lateinit var weather: WeatherFragment
    private lateinit var settings: LocationSettingsFragment
    /**
     * The list is looked up inside R.id.locationList because the search results also sit in a
     * RecyclerView with id R.id.list (see searchAndPick). A plain lookup on the settings view
     * could return either one. The lookup runs on every read and throws while settings is not yet
     * set.
     */
    private val list get() = settings.requireView().findViewById<View>(R.id.locationList).findViewById<RecyclerView>(R.id.list)

    /** Starts the weather tab and opens the location settings from the forecast sheet's location bar, as the user does. */
    private fun openSettings(scenario: ActivityScenario<HomeActivity>) {
        weather = AppTestSupport.weatherFragment(scenario)
        // The location bar is tapped only once the forecast sheet has location tabs.
        AppTestSupport.idleUntil { weather.requireView().findViewById<TabLayout>(R.id.locationsList).tabCount > 0 }
        weather.requireView().findViewById<View>(R.id.locationBar).performClick()
        AppTestSupport.idleFor(Duration.ofSeconds(1))
        // The panel is found by its class's full name, while the dialogs below are found by simple
        // name.
        settings = weather.childFragmentManager.findFragmentByTag(LocationSettingsFragment::class.java.name) as LocationSettingsFragment
        // Waiting for rows means the view holders exist before row() and names() look them up.
        AppTestSupport.idleUntil { list.adapter!!.itemCount > 0 }
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the cast
     * then throws. The h800dp qualifier keeps the four-row list fully shown.
     */
    private fun row(position: Int) = (list.findViewHolderForAdapterPosition(position) as LocationAdapter.ViewHolder).binding

    /**
     * A row with no bound holder yields the text "null" instead of throwing, because toString is
     * called on a null text.
     */
    private fun names() = List(list.adapter!!.itemCount) { (list.findViewHolderForAdapterPosition(it) as LocationAdapter.ViewHolder?)?.binding?.locationName?.text.toString() }

    /**
     * The cast is unchecked. When no fragment has the tag the result is null, which the cap test
     * relies on.
     */
    private fun <T> dialog(tag: String) = settings.childFragmentManager.findFragmentByTag(tag) as T?

    private fun message() = dialog<MessageDialogFragment>(MessageDialogFragment::class.java.simpleName)!!

    /** The stored locations in their order: key, "*" when selected, "!" when its alerts are on. */
    private fun stored() = NbcRoomDatabase.getInstance().openHelper.readableDatabase
        .query("SELECT `key`, isSelected, alertsEnabled FROM locations ORDER BY position").use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) + (if (c.getInt(1) == 1) "*" else "") + (if (c.getInt(2) == 1) "!" else "") }
        }

    /** Types [query] in the search box and taps the first place found. */
    private fun searchAndPick(query: String) {
        settings.requireView().findViewById<EditText>(R.id.searchView).apply { requestFocus(); setText(query) }
        val results = settings.requireView().findViewById<View>(R.id.searchList).findViewById<RecyclerView>(R.id.list)
        // Results arrive from the server, so the first one is tapped only after the results list
        // has items.
        AppTestSupport.idleUntil { results.adapter!!.itemCount > 0 }
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppTestSupport.idleFor(Duration.ofMillis(300))
    }

    /** Long-presses the row at [from] and drags it up over the row at [to], then lets go. */
    private fun drag(from: Int, to: Int) {
        val row = list.findViewHolderForAdapterPosition(from)!!.itemView
        var y = row.top + row.height / 2f
        // The gesture starts at the middle of the dragged row and ends a quarter row below the
        // target's top. For example, with 100 px rows, from at top 300 and to at top 100: y = 350
        // and endY = 350 - 200 - 25 = 125.
        val endY = y - (row.top - list.findViewHolderForAdapterPosition(to)!!.itemView.top) - row.height / 4f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, wait: Duration) {
            // Every event of the gesture carries the same down time, and x stays at the row's
            // centre.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.width / 2f, y, 0))
            AppTestSupport.idleFor(wait)
        }
        // The finger rests a second after going down so the press counts as a long press and the
        // drag starts.
        touch(MotionEvent.ACTION_DOWN, Duration.ofSeconds(1))
        // y falls 8 px per move until it passes endY. In the example, 29 moves end at y = 118.
        while (y > endY) {
            y -= 8f
            touch(MotionEvent.ACTION_MOVE, Duration.ofMillis(20))
        }
        touch(MotionEvent.ACTION_UP, Duration.ofSeconds(1))
    }

    @Test
    fun aPlaceIsSearchedAddedGivenAlertsMovedUpAndDeletedAndTheMarketLocationsStay() {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            openSettings(scenario)
            // The list starts with the current-location row followed by the two market locations.
            assertEquals(listOf("Current location", "Millbrook", "Harborview"), names())

            // fewer than three letters ask the server nothing; then a place found is added and selected
            settings.requireView().findViewById<EditText>(R.id.searchView).apply { requestFocus(); setText("St") }
            // The test waits long enough for a search to have gone out before checking that none
            // did.
            AppTestSupport.idleFor(Duration.ofMillis(300))
            assertTrue(server.requests.none { it == "/weather/locations" })
            searchAndPick("Stone")
            // Picking a result opens AddLocationFragment, and its add button confirms the place.
            dialog<AddLocationFragment>(AddLocationFragment::class.java.simpleName)!!.requireView().findViewById<View>(R.id.addButton).performClick()
            AppTestSupport.idleUntil { names().size == 4 }
            // The table holds three rows while the list shows four, so list row n is table index n
            // - 1. The new place is appended after the market keys and is the only one marked
            // selected.
            assertEquals(listOf("TwcLocation 2", "TwcLocation 3", "stonebridge-ct*"), stored())
            assertEquals("Stonebridge", names()[3])

            // its weather alerts on
            row(3).alertsSwitch.performClick()
            // List row 3 is table index 2, the place just added.
            AppTestSupport.idleUntil { stored()[2] == "stonebridge-ct*!" }

            // organize: moved to the top of the saved places, the order is kept and the sheet's tabs follow it
            settings.requireView().findViewById<View>(R.id.textOrganize).performClick()
            AppTestSupport.idleFor(Duration.ofMillis(100))
            // In organize mode every row but the current-location row shows a delete button.
            assertEquals(listOf(false, true, true, true), List(4) { row(it).deleteButton.visibility == View.VISIBLE })
            // Row 1 is the first saved place, so this drag moves the new place to the top of the
            // saved ones.
            drag(from = 3, to = 1)
            // The place's selected and alerts marks move with it, and the market keys follow in
            // their old order.
            AppTestSupport.idleUntil { stored() == listOf("stonebridge-ct*!", "TwcLocation 2", "TwcLocation 3") }
            val tabs = weather.requireView().findViewById<TabLayout>(R.id.locationsList)
            // The sheet has one tab per stored location (three), and the first tab now names the
            // moved place.
            AppTestSupport.idleUntil { tabs.tabCount == 3 && tabs.getTabAt(0)!!.text == "Stonebridge" }

            // a market location is not deleted, the added place is
            row(2).deleteButton.performClick()
            AppTestSupport.idleFor(Duration.ofMillis(300))
            assertEquals("This location cannot be deleted.", message().requireView().findViewById<TextView>(R.id.messageText).text.toString())
            message().dismiss()
            // Row 1 is the added place. The expected table afterwards has no location marked
            // selected.
            row(1).deleteButton.performClick()
            AppTestSupport.idleUntil { stored() == listOf("TwcLocation 2", "TwcLocation 3") && names() == listOf("Current location", "Millbrook", "Harborview") }
        }
    }

    @Test
    fun theAlertsSwitchReachesTheAlertsServerOnceTheNetworkIsUpAfterThePanelAndTheAppAreLeft() {
        AlertsWork.initialize()
        AlertsWork.pushToken()
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            openSettings(scenario)
            // Row 1 is the first market location. The expected table shows it both selected and
            // with alerts on.
            row(1).alertsSwitch.performClick()
            AppTestSupport.idleUntil { stored() == listOf("TwcLocation 2*!", "TwcLocation 3") }
            settings.requireView().findViewById<View>(R.id.addLocation).performClick()
            // The panel is left and the activity is brought down to CREATED, so the server call
            // has to come from background work and not from the screen.
            scenario.moveToState(Lifecycle.State.CREATED)

            // The pending alerts work is run with the network up and must succeed.
            assertEquals(WorkInfo.State.SUCCEEDED, AlertsWork.runOnline().state)
            // The server ends up following only the location whose switch was turned on.
            assertEquals(listOf("TwcLocation 2"), AlertsWork.followed(server))
        }
    }

    @Test
    fun noPlaceIsAddedBeyondTenSavedLocations() {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            openSettings(scenario)
            // Eight extra rows at positions 2 to 9 follow the two market locations, which makes
            // ten stored places.
            val extra = List(8) { Location2("extra-$it", 0, 41.0, -72.0, "Extra $it", "CT", "", "", false, false, false, false, true, true).apply { position = 2 + it } }
            // The insert runs on its own thread and is joined, since Room refuses database access
            // on the main thread unless told otherwise.
            thread { NbcRoomDatabase.getInstance().locationDao().insertAll(extra) }.join()
            // Eleven rows are the ten stored places plus the current-location row.
            AppTestSupport.idleUntil { list.adapter!!.itemCount == 11 }

            searchAndPick("Riverton")
            // At the cap, picking a place opens no add dialog; the max-count message is shown
            // instead, and the table stays at ten.
            assertNull(dialog<AddLocationFragment>(AddLocationFragment::class.java.simpleName))
            assertEquals(AppTestSupport.context.getString(R.string.max_count_reached), message().requireView().findViewById<TextView>(R.id.messageText).text.toString())
            assertEquals(10, stored().size)
        }
    }

    @Test
    fun theCurrentLocationSwitchExplainsWhyThenAsksAndExplainsAgainOnceDeniedForGood() {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            openSettings(scenario)
            val packageManager = shadowOf(AppTestSupport.context.packageManager)
            // With the rationale flag true, the switch shows the app's explanation before asking.
            packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)

            // Row 0 is the current-location row.
            row(0).locationSwitch.performClick()
            AppTestSupport.idleFor(Duration.ofMillis(300))
            // This first explanation is hosted by the weather fragment. The one after the denial
            // is found in the settings panel's fragments.
            val rationale = weather.childFragmentManager.findFragmentByTag(PermissionRationaleDialog.TAG) as PermissionRationaleDialog
            (rationale.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppTestSupport.idleFor(Duration.ofMillis(300))
            val activity = settings.requireActivity()
            val request = shadowOf(activity).lastRequestedPermission
            // Both fine and coarse location are requested, in that order.
            assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())

            // denied with "don't ask again": the explanation comes back from the settings panel
            packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false)
            // Both permissions are denied in one result delivered straight to the activity.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
            AppTestSupport.idleFor(Duration.ofMillis(300))
            assertTrue(dialog<PermissionRationaleDialog>(PermissionRationaleDialog.TAG) is PermissionRationaleDialog)
        }
    }
}
