/*
 * Shows a title-less pop-up with an alert message and two buttons: one opens the home screen on
 * its weather tab, the other just closes. createIntent stores the message under the extra that
 * onCreate reads into the description view.
 */
package com.cylara.news.weather.twcalerts.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.cylara.news.HomeActivity
import com.cylara.news.core.ui.NbcActivity
import com.cylara.news.home.R

class TwcNotificationActivity : NbcActivity(), View.OnClickListener {

    private fun openHomeWithExtras(extras: Bundle) {
        val intent = Intent(this, HomeActivity::class.java)
        val marketScheme = getString(R.string.market_scheme)
        // The weather tab is chosen through a URI built from the market_scheme string, and every
        // extra of this activity, including the message, is passed on.
        intent.data = Uri.parse("$marketScheme://tab/weather")
        intent.putExtras(extras)
        startActivity(intent)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.go_to_weather_button -> {
                // With no extras the home screen is not opened, but the activity still finishes.
                intent.extras?.let { extras -> openHomeWithExtras(extras) }
                finish()
            }
            R.id.cancel_button -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this line stays above it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_twc_notification)
        // A tap outside the window leaves the message on screen instead of closing it.
        setFinishOnTouchOutside(false)

        val messageText = findViewById<TextView>(R.id.description)
        val goToWeatherBtn = findViewById<TextView>(R.id.go_to_weather_button)
        val cancelBtn = findViewById<TextView>(R.id.cancel_button)

        messageText.text = intent?.extras?.getString("args_alert_message")
        goToWeatherBtn.text = getString(R.string.go_to_weather)
        cancelBtn.text = getString(R.string.cancel)

        goToWeatherBtn.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
    }

    companion object {
        fun createIntent(context: Context, pushAlertMessage: String): Intent {
            val intent = Intent(context, TwcNotificationActivity::class.java)
            intent.putExtra("args_alert_message", pushAlertMessage)
            return intent
        }
    }
}
