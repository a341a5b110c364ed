package com.cylara.news

import android.content.Context
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cylara.news.core.SharedPreferenceStorage
import com.cylara.news.weather.WeatherFragment
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the device host does around the app in tests: manifest providers, the main looper. */
object AppTestSupport {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    val prefs get() = context.getSharedPreferences(SharedPreferenceStorage.PREFS_NAME, Context.MODE_PRIVATE)

    /** Runs the startup provider of the merged manifest (Robolectric installs none). */
    fun startProviders() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    /** Runs the main looper until [done] holds, letting background work post back to it. */
    fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        // This is a deadline in nanoseconds: the default 10_000 ms times 1_000_000 is 10^10 ns.
        val end = System.nanoTime() + timeoutMillis * 1_000_000
        while (true) {
            // The queue is drained before every check, so idleUntil { true } serves as a single
            // drain of the main looper.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.nanoTime() < end) { "timed out" }
            // This is a real sleep, because background threads need wall time; idling the looper
            // does not wait for them.
            Thread.sleep(20)
        }
    }

    /**
     * Advances the looper's clock by duration and runs the delayed tasks that come due.
     * Duration.ZERO runs only those already due.
     */
    fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** The weather tab the launched home activity shows: the tab host's nav host and its destination. */
    fun weatherFragment(scenario: ActivityScenario<HomeActivity>): WeatherFragment {
        lateinit var weather: WeatherFragment
        scenario.onActivity {
            val home = it.supportFragmentManager.findFragmentById(R.id.homeFragment) as HomeFragment
            val host = home.childFragmentManager.findFragmentById(R.id.fragmentHomeContainer) as NavHostFragment
            // This is the nav host's current destination; the cast fails if a tab other than
            // weather is shown.
            weather = host.childFragmentManager.primaryNavigationFragment as WeatherFragment
        }
        return weather
    }
}
