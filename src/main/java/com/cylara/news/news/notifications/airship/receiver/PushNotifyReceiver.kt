/*
 * Turns the two notification broadcast actions into a launch of HomeActivity. Weather
 * notifications open a weather deep link and carry over all of their extras, while the other
 * action passes along only its content bundle.
 */
package com.cylara.news.news.notifications.airship.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cylara.news.HomeActivity
import com.cylara.news.home.R

class PushNotifyReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val extras = intent.extras
        // A null action compares unequal to both names, so the broadcast is ignored.
        if (action.equals("URBAN_NOTIFICATION_ACTION",ignoreCase = true)|| action.equals("TWC_NOTIFICATION_ACTION",ignoreCase = true)){
            Intent(context, HomeActivity::class.java).apply {
                // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TOP
                // reuses an existing HomeActivity.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME)
                setAction(Intent.ACTION_MAIN)
                addCategory(Intent.CATEGORY_LAUNCHER)
                if ("TWC_NOTIFICATION_ACTION".equals(action, ignoreCase = true)) {
                    data = Uri.parse("${context.getString(R.string.market_scheme)}://tab/weather")
                    putExtras(extras!!)
                }
                else{
                    // Only the push_notification_content bundle is forwarded, and the other extras
                    // are dropped.
                    putExtra("push_notification_content", intent.getBundleExtra("push_notification_content"))
                }
            }.also {
                context.startActivity(it)
            }
        }
    }
}
