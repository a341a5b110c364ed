/*
 * Exposes the Urban Airship singleton through the app's PushNotificationHelper interface by
 * reading channel tags, named user id and channel id. On construction it also copies the tags held
 * by PushNotificationTagsManager onto the Airship channel.
 */
package com.cylara.news.news.notifications.airship

import android.content.Context
import com.cylara.news.news.notifications.PushNotificationHelper
import com.cylara.news.news.notifications.PushNotificationTagsManager
import com.urbanairship.UAirship
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UrbanAirshipPushNotificationHelper(
    context: Context,
    pushNotificationTagsManager: PushNotificationTagsManager
) : PushNotificationHelper {
    private val airship  = UAirship.shared()

    init {
        // Tags are applied on a background IO coroutine, so getTags can run before they land.
        CoroutineScope(Dispatchers.IO).launch {
           pushNotificationTagsManager.getTags().let { tags ->
                applyTags(tags)
            }
        }
    }
    override fun getTags(): List<String> = airship.channel.tags.toList()

    /**
     * A null id from the SDK becomes an empty string, and the same holds for the channel id below.
     */
    override fun getNamedUserId(): String = airship.namedUser.id ?: ""

    override fun getChannelId(): String =  airship.channel.id ?: ""

    private fun applyTags(list: List<String>) {
        // Tags are only added here, and duplicates collapse in the set.
        airship.channel.editTags().apply{
            addTags(list.toSet())
        }.apply()
    }
}
