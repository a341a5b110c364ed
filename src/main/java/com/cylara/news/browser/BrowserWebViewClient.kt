package com.cylara.news.browser

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.other.UrlHelper

/**
 * Keeps web pages in the web view when [openWebLinksInPlace]; hands every other link (mail, phone,
 * app links, and web pages too when not [openWebLinksInPlace]) to the app that handles it.
 * [configUtils] is the app's config, for pages that need it; the forecast sheet's alert pages need
 * nothing from it.
 */
class BrowserWebViewClient(
    private val urlHelper: UrlHelper,
    private val configUtils: ConfigUtils,
    private val openWebLinksInPlace: Boolean
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (openWebLinksInPlace && urlHelper.isWebUrl(uri)) return false
        urlHelper.openExternally(view.context, uri)
        return true
    }
}
