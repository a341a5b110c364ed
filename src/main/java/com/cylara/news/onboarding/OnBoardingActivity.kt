/*
 * Starts onboarding by adding the weather page as the activity's whole content, and moves on to
 * the home screen once that page reports completion through its callback.
 */
package com.cylara.news.onboarding

import android.content.Intent
import android.os.Bundle
import com.cylara.news.HomeActivity
import com.cylara.news.core.ui.NbcActivity
import dagger.hilt.android.AndroidEntryPoint

/** Hosts the weather onboarding page; when the page completes, the app goes on to [HomeActivity]. */
@AndroidEntryPoint(NbcActivity::class)
class OnBoardingActivity : Hilt_OnBoardingActivity(), OnBoardingWeatherFragment.Callback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a first launch; after recreation the fragment manager restores the page itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, OnBoardingWeatherFragment.newInstance())
                .commit()
        }
    }

    override fun onComplete() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing takes onboarding off the back stack, so Back from home does not return here.
        finish()
    }
}
