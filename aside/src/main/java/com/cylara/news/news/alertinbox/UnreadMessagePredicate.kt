/*
 * Matches a message only when w and x are both false and d's time is strictly after cutoffTime.
 */
package com.cylara.news.news.alertinbox

import com.urbanairship.Predicate
import com.urbanairship.messagecenter.Message

class UnreadMessagePredicate(val cutoffTime: Long) : Predicate<Message> {
    override fun apply(message: Message): Boolean {
        return !message.w && message.d.time > this.cutoffTime && !message.x
    }
}
