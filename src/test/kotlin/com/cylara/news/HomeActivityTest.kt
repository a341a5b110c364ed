/*
 * Launches HomeActivity and checks its tab host. home() reaches the HomeFragment, and currentTab()
 * reads the current destination of the nav controller in that fragment's container, which is the
 * open tab. The tests cover the launcher's default weather tab and the home page it saves, the
 * weather deep link resolving to HomeActivity, and the back callback being enabled only away from
 * the main tabs.
 */
package com.cylara.news

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.news.core.SharedPreferenceStorage
import com.cylara.news.news.HomePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeActivityTest {

    private fun home(scenario: ActivityScenario<HomeActivity>): HomeFragment {
        lateinit var fragment: HomeFragment
        // onActivity runs on the main thread, so the fragment is copied out of the block for the
        // test to use.
        scenario.onActivity { fragment = it.supportFragmentManager.findFragmentById(R.id.homeFragment) as HomeFragment }
        return fragment
    }

    /**
     * Null while the nav controller has no current destination.
     */
    private fun currentTab(fragment: HomeFragment) =
        (fragment.childFragmentManager.findFragmentById(R.id.fragmentHomeContainer) as NavHostFragment)
            .navController.currentDestination?.id

    @Test
    fun launcherStartsTheTabHostOnTheWeatherTabAndSavesItAsHomePage() {
        // Confirms that the tests run under the app's NbcNews Application.
        assertTrue(AppTestSupport.context is NbcNews)
        ActivityScenario.launch(HomeActivity::class.java).use { scenario ->
            val fragment = home(scenario)
            assertEquals(R.id.tabWeather, currentTab(fragment))
            assertEquals(R.id.tabWeather, fragment.viewBinding!!.bottomNavigation.selectedItemId)
            // The tab that was opened is saved in preferences as the home page value.
            assertEquals(HomePage.WEATHER.value, AppTestSupport.prefs.getString(SharedPreferenceStorage.KEY_HOME_PAGE, null))
            // on a main tab back is left to the activity
            assertFalse(fragment.onBackPressedCallback.isEnabled)
        }
    }

    @Test
    fun weatherDeepLinkResolvesToTheHomeActivityAndOpensTheWeatherTab() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("cylaranews://tab/weather")).setPackage(AppTestSupport.context.packageName)
        // The intent is resolved through the package manager as the system would; setPackage
        // limits matches to this app's activities.
        val target = AppTestSupport.context.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(HomeActivity::class.java.name, target)
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            assertEquals(R.id.tabWeather, currentTab(home(scenario)))
        }
    }

    @Test
    fun backIsHandledOnlyOutsideTheMainTabs() {
        ActivityScenario.launch(HomeActivity::class.java).use { scenario ->
            val fragment = home(scenario)
            val controller = (fragment.childFragmentManager.findFragmentById(R.id.fragmentHomeContainer) as NavHostFragment).navController
            // The listener is called directly with a hand-made destination instead of navigating,
            // so only the destination id decides the callback state.
            val listener = HomeDestinationListener(fragment, 1)
            val destination = FragmentNavigator.Destination(controller.navigatorProvider.getNavigator(FragmentNavigator::class.java))
            // A destination outside the main tabs, such as search, enables the back callback;
            // changing the same destination's id to a main tab disables it again.
            destination.id = R.id.search
            listener.onDestinationChanged(controller, destination, Bundle())
            assertTrue(fragment.onBackPressedCallback.isEnabled)
            destination.id = R.id.tabScores
            listener.onDestinationChanged(controller, destination, Bundle())
            assertFalse(fragment.onBackPressedCallback.isEnabled)
        }
    }
}
