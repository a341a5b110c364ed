/*
 * Base activity for the app's screens. It wraps the base context through ContextHelper and locks
 * the screen to portrait when the portrait_only resource is true. It hands new intents to
 * handleNewIntent unless the activity is finishing. It keeps a OneTrustReceiver registered for the
 * "SPD_BG" broadcast only between onStart and onStop.
 */
package com.cylara.news.core.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.cylara.news.core.utils.ContextHelper
import com.cylara.news.core.utils.OneTrustReceiver
import com.cylara.news.home.R
import timber.log.Timber

@SuppressLint("Registered")
abstract class NbcActivity : AppCompatActivity() {
    private val oneTrustReceiver = OneTrustReceiver()

    open fun handleNewIntent(intent: Intent) {}

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextHelper.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("onCreate branch -> intent %s %s"
            , intent.getBooleanExtra("+clicked_branch_link", false)
            , intent.extras)
        // The orientation is requested before super.onCreate, so it is in place before the
        // activity sets up its content.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // super still receives the intent first; only the subclass hook is skipped once the
        // activity is finishing.
        if (!isFinishing && intent != null) {
            handleNewIntent(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(true)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps the calls paired. Unregistering a
        // receiver that is not registered throws, so the two must stay balanced.
        registerReceiver(oneTrustReceiver, IntentFilter("SPD_BG"))
    }

    override fun onStop() {
        unregisterReceiver(oneTrustReceiver)
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The toolbar's up button simply finishes this activity.
            android.R.id.home -> {
                finish()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
