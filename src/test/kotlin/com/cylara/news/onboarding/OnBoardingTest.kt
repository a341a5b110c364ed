/*
 * Drives the on-boarding page under Robolectric through its location-permission flow and checks
 * that each path ends by starting HomeActivity and finishing the page. Each test taps the location
 * button and then answers the system permission request by hand. The answer helper takes the
 * request from the activity's started-for-result queue, grants the names on the shadow application
 * when asked to, and sends a result back so the page's launcher runs. The cases are a denial, a
 * grant followed by a background-access request, permissions already held, and an OK from the
 * location settings screen.
 */
package com.cylara.news.onboarding

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.news.AppTestSupport
import com.cylara.news.HomeActivity
import com.cylara.news.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class OnBoardingTest {

    /**
     * A property initializer, so each test instance gets its own page; setup() takes it through
     * create, start and resume before any test code runs.
     */
    private val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()

    private fun tapUseMyLocation() {
        activity.findViewById<TextView>(R.id.locationButton).performClick()
        // The condition always holds, so this waits only as long as idleUntil takes to make its
        // first check.
        AppTestSupport.idleUntil { true }
    }

    /** Answers the system's permission screen as the user would; the result reaches the page's launcher. */
    private fun answer(granted: Boolean): Array<String> {
        // Taking the request removes it from the shadow's queue, so each call to answer consumes
        // exactly one permission request.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // The double bang throws if the started activity carries no permission names, for example
        // when nothing was requested.
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // The grant is recorded before the result is delivered, so any permission check the page
        // makes while handling the result already sees it.
        if (granted) shadowOf(activity.application).grantPermissions(*names)
        // There is one result per requested name, all alike: two names denied give [DENIED,
        // DENIED].
        val results = IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // The reply is a copy of the request with the results extra added, under the same extra
        // keys the permission request uses.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent(request).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        AppTestSupport.idleUntil { true }
        return names
    }

    private fun assertWentOnToHome() {
        // nextStartedActivity also removes the entry it returns, so a later call sees only
        // activities started after this one.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePageAsksForLocationAndGoesOnToHomeWhenDenied() {
        assertEquals(activity.getString(R.string.on_boarding_forecast_title), activity.findViewById<TextView>(R.id.title).text)
        tapUseMyLocation()
        // Fine and coarse location are asked for in one request, and a denial still leads on to
        // home.
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), answer(granted = false))
        assertWentOnToHome()
    }

    @Test
    fun aLocationGrantAsksForBackgroundAccessThenGoesOn() {
        tapUseMyLocation()
        answer(granted = true)
        // After the first grant the page stays open, because it goes on to ask for background
        // access.
        assertFalse(activity.isFinishing)
        // The second answer consumes the background request, and denying it also leads on to home.
        assertArrayEquals(arrayOf(ACCESS_BACKGROUND_LOCATION), answer(granted = false))
        assertWentOnToHome()
    }

    @Test
    fun withBackgroundAccessAlreadyGrantedThePageGoesOnWithoutAsking() {
        shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        tapUseMyLocation()
        // A null lastRequestedPermission shows that no permission request was made at all.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertWentOnToHome()
    }

    @Test
    fun locationTurnedOnInTheSettingsScreenGoesOnToHomeOnce() {
        // All three permissions are already held, so only the settings result decides. It is
        // delivered straight to the page's fragment, and single() fails if the page holds none or
        // more than one.
        shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        // the location settings screen answers OK
        activity.supportFragmentManager.fragments.single().onActivityResult(2222, Activity.RESULT_OK, null)
        AppTestSupport.idleUntil { true }
        assertWentOnToHome()
        // A second start of home would show up here as another queued activity; null shows home
        // was started exactly once.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
