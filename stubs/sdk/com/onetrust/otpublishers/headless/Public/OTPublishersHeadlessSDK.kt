// Stand-in for the OneTrust consent SDK (not served here): holds no consent data, so every group
// reads -1 ("no consent given yet"), as the SDK answers before its data is downloaded.
package com.onetrust.otpublishers.headless.Public

import android.content.Context

class OTPublishersHeadlessSDK(context: Context) {
    fun getConsentStatusForGroupId(groupId: String): Int = -1
}
