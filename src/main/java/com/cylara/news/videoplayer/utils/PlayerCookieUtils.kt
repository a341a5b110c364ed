package com.cylara.news.videoplayer.utils

import java.net.CookieManager
import java.net.CookiePolicy

/** The cookie store the player's HTTP requests share (CDN tokens set by one response are sent on the next). */
object PlayerCookieUtils {
    /**
     * Accepts only cookies whose domain matches the server that sent them.
     */
    val cookieManager = CookieManager().apply { setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER) }
}
