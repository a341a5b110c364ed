/*
 * Matches message-center messages whose d date is more than maxAgeMillis before currentTime, and,
 * only when the stored preference asks for it, newer messages dated before the app's APK file was
 * last modified.
 */
package com.cylara.news.news.alertinbox

import android.content.Context
import android.content.pm.ApplicationInfo

import com.cylara.news.PreferenceStorage
import com.urbanairship.Predicate
import com.urbanairship.messagecenter.Message

import java.io.File

class RecentInstallMessagePredicate(
    val currentTime: Long,
    val maxAgeMillis: Long,
    val preferenceStorage: PreferenceStorage,
    val context: Context
) : Predicate<Message> {
    override fun apply(message: Message): Boolean {
        val sentDate = message.d
        // Example: with currentTime 10,000 and maxAgeMillis 3,000, a date of 7,000 counts as
        // recent (difference exactly 3,000), while 6,999 skips straight to true.
        if (this.currentTime - sentDate.time <= this.maxAgeMillis) {
            if (this.preferenceStorage.shouldRemoveMessagesBeforeInstall()) {
                // Matches messages sent before the installed APK file was last modified
                val applicationInfo: ApplicationInfo =
                    context.packageManager.getApplicationInfo(context.packageName, 0)
                if (sentDate.time < File(applicationInfo.sourceDir).lastModified()) {
                    return true
                }
            }
            return false
        }
        return true
    }
}
