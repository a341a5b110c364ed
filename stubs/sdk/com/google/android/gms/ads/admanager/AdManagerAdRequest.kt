// Stand-in for Google Ad Manager's AdManagerAdRequest (not served here): targeting, content URL, extras.
package com.google.android.gms.ads.admanager

import android.os.Bundle

class AdManagerAdRequest private constructor(
    val customTargeting: Bundle,
    val contentUrl: String?,
    val networkExtras: Map<Class<*>, Bundle>
) {

    class Builder {
        private val customTargeting = Bundle()
        private var contentUrl: String? = null
        private val networkExtras = LinkedHashMap<Class<*>, Bundle>()

        fun addCustomTargeting(key: String, value: String) = apply { customTargeting.putString(key, value) }

        /**
         * There is no check on the URL here; the Mobile Ads SDK rejects an empty one or one over
         * 512 characters.
         */
        fun setContentUrl(contentUrl: String) = apply { this.contentUrl = contentUrl }

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle) = apply { networkExtras[adapterClass] = extras }

        fun build() = AdManagerAdRequest(Bundle(customTargeting), contentUrl, LinkedHashMap(networkExtras))
    }
}
