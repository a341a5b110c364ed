// Stand-in for the Criteo publisher SDK (not served here): keeps the consent flag the app hands it;
// holds no bids, so every bid request is answered with none.
package com.criteo.publisher

import com.criteo.publisher.model.AdUnit

class Criteo private constructor() {
    var usPrivacyOptOut: Boolean = false
        private set

    fun setUsPrivacyOptOut(usPrivacyOptOut: Boolean) {
        this.usPrivacyOptOut = usPrivacyOptOut
    }

    fun loadBid(adUnit: AdUnit, bidResponseListener: BidResponseListener) {
        // Answers before loadBid returns; the SDK answers later.
        bidResponseListener.onResponse(null)
    }

    /** Adds the bid's targeting to an ad request builder; with no bids ever given, there is none to add. */
    fun enrichAdObjectWithBid(adObject: Any, bid: Bid) {}

    companion object {
        private val instance = Criteo()

        @JvmStatic
        fun getInstance() = instance
    }
}
