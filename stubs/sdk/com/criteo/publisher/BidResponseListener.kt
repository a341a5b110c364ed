// Stand-in for the Criteo publisher SDK's bid callback (not served here).
package com.criteo.publisher

fun interface BidResponseListener {
    fun onResponse(bid: Bid?)
}
