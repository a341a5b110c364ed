// Stand-in for the Criteo publisher SDK's ad units (not served here): a slot a bid is asked for.
package com.criteo.publisher.model

open class AdUnit(val adUnitId: String)

class BannerAdUnit(adUnitId: String, val size: AdSize) : AdUnit(adUnitId)
