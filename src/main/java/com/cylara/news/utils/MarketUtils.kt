package com.cylara.news.utils

/** The market (station kind) this build of the app serves. */
object MarketUtils {
    /**
     * Fixed per build; isRsnMarket compares this against RSN.
     */
    private const val MARKET = "ots"
    private const val RSN = "rsn"

    /** Regional sports network markets have no watch tab highlight. */
    fun isRsnMarket() = MARKET == RSN
}
