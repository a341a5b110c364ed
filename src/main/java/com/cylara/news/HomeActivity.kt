package com.cylara.news

import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import com.cylara.news.core.ui.NbcActivity
import com.cylara.news.weather.GpsLocationReceiver
import dagger.hilt.android.AndroidEntryPoint

/** The launcher: hosts [HomeFragment], which also takes the deep links this activity receives. */
@AndroidEntryPoint(NbcActivity::class)
class HomeActivity : Hilt_HomeActivity() {

    /** Location turned on or off while the app is in the foreground (registered onStart to onStop). */
    private val gpsLocationReceiver by lazy { GpsLocationReceiver() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }

    override fun onStart() {
        super.onStart()
        // This pairs with onStop. Unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(gpsLocationReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    override fun onStop() {
        // Unregistered before super.onStop, mirroring registration after super.onStart.
        unregisterReceiver(gpsLocationReceiver)
        super.onStop()
    }

    override fun handleNewIntent(intent: Intent) {
        // setIntent comes first so later getIntent() calls see the new intent. as? yields null
        // when the fragment is missing or of another type, and the intent then goes no further.
        setIntent(intent)
        (supportFragmentManager.findFragmentById(R.id.homeFragment) as? HomeFragment)?.handleIntent(intent)
    }
}
