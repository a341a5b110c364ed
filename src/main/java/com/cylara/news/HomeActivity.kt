package com.cylara.news

import android.content.Intent
import android.os.Bundle
import com.cylara.news.core.ui.NbcActivity
import dagger.hilt.android.AndroidEntryPoint

/** The launcher: hosts [HomeFragment], which also takes the deep links this activity receives. */
@AndroidEntryPoint(NbcActivity::class)
class HomeActivity : Hilt_HomeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }

    override fun handleNewIntent(intent: Intent) {
        setIntent(intent)
        (supportFragmentManager.findFragmentById(R.id.homeFragment) as? HomeFragment)?.handleIntent(intent)
    }
}
