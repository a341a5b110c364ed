package com.cylara.news.player

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import com.cylara.news.PIPActivity
import com.nbcuni.nbcots.nbcconnecticut.android.R

fun createPipAction(activity: PIPActivity, iconId: Int, requestCode: Int): RemoteAction {
    val icon = Icon.createWithResource(activity, iconId)
    val title = activity.getString(R.string.play_now)
    val desc = activity.getString(R.string.play_now)
    val intent = Intent("action_media_control")
    // The extra is false only for request code 100 and true for any other code.
    intent.putExtra("action_media_control", requestCode != 100)
    val pendingIntent =
        PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    return RemoteAction(icon, title, desc, pendingIntent)
}
