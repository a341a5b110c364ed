package com.cylara.news

import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.news.core.SharedPreferenceStorage
import com.cylara.stubs.StubServer
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The process lifecycle is process-wide state, so this class runs in a JVM of its own (pom.xml).
 * The app's classes are instrumented so that their clock is the looper's.
 */
@RunWith(AndroidJUnit4::class)
@Config(instrumentedPackages = ["com.cylara.news"])
class ConfigRefreshTest {
    @get:Rule
    val data = TemporaryFolder()

    @Test
    fun configIsFetchedOnCreateThenEachIntervalAndTheDelayLeftCarriesAcrossStopAndStart() {
        // the stand-in's document with another refresh interval: 20 minutes
        val document = JSONObject(File(StubServer.DATA, "config/app.json").readText()).put("configRefreshIntervalMinutes", 20)
        // The edited copy is served from data.root, so the shared stub data stays unchanged.
        File(data.newFolder("config"), "app.json").writeText(document.toString())
        StubServer.start(data.root).use { server ->
            fun fetches() = server.requests.count { it.startsWith("/config/") }
            // lets a fetch under way reach the server and its answer reach the main thread
            fun settle() {
                // The fetch runs on a real thread against the server, which looper idling alone
                // cannot wait for.
                Thread.sleep(300)
                AppTestSupport.idleFor(Duration.ZERO)
            }
            fun expectFetchesAfter(count: Int, wait: Duration) {
                settle()
                AppTestSupport.idleFor(wait)
                AppTestSupport.idleUntil { fetches() >= count }
                settle()
                // An exact count, after settling again, also catches a fetch that came too early
                // or twice.
                assertEquals(count, fetches())
            }

            // process created: fetched at once, the changed document kept
            AppTestSupport.startProviders()
            // The stored last-update time reads -1 until the first fetch is kept.
            AppTestSupport.idleUntil { AppTestSupport.prefs.getLong(SharedPreferenceStorage.KEY_LAST_CONFIG_UPDATE, -1) > 0 }
            assertEquals(listOf("/config/app.json"), server.requests)
            assertEquals(20, JSONObject(File(AppTestSupport.context.filesDir, "config.json").readText()).getInt("configRefreshIntervalMinutes"))

            // then once each interval
            expectFetchesAfter(1, Duration.ofMinutes(19))
            expectFetchesAfter(2, Duration.ofMinutes(2))

            // started with the interval already past: fetched at once
            val first = ActivityScenario.launch(HomeActivity::class.java)
            expectFetchesAfter(3, Duration.ofSeconds(1))

            // stopped: nothing more is fetched
            first.close()
            // These 10 stopped minutes count toward the interval when the app starts again.
            expectFetchesAfter(3, Duration.ofMinutes(10))

            // started 10 minutes after the stop: the fetch waits the 10 minutes left
            ActivityScenario.launch(HomeActivity::class.java).use {
                // The 10 minutes left: 9 leave the count at 3, and 1 minute plus a second margin
                // crosses the boundary.
                expectFetchesAfter(3, Duration.ofMinutes(9))
                expectFetchesAfter(4, Duration.ofMinutes(1).plusSeconds(1))
            }
        }
    }
}
