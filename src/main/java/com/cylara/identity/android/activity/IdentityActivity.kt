package com.cylara.identity.android.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.core.content.IntentCompat
import cafe.adriel.voyager.navigator.Navigator
import com.cylara.identity.android.integration.IdentityArgs
import com.cylara.identity.ui.screens.OneTimeCodePasswordlessScreen

/**
 * Hosts the identity flow's screens for the sign-in the intent names: its IDENTITY_ARGS extra, or
 * a sign-in link <scheme>://identity/otc?oneTimeCodeAuthId=<id>&email=<address>.
 * Finishes with RESULT_OK once signed in.
 */
class IdentityActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parcelable extra wins over the link. A link missing a parameter still goes ahead
        // with an empty string for it. With neither, the activity finishes without setting
        // content.
        val args = IntentCompat.getParcelableExtra(intent, IdentityArgs.EXTRA, IdentityArgs::class.java)
            ?: intent.data?.let { IdentityArgs(it.getQueryParameter("oneTimeCodeAuthId").orEmpty(), it.getQueryParameter("email").orEmpty()) }
            ?: return finish()
        setContent {
            MaterialTheme {
                Navigator(OneTimeCodePasswordlessScreen(args.oneTimeCodeAuthId, args.email))
            }
        }
    }
}
