/*
 * A WebView subclass that sets force-dark from the context's night mode when it is built. It
 * offers configure and reset helpers for JavaScript-enabled, wide-viewport settings and
 * third-party cookies. When canIntercept is set, it asks its parent not to take touch events for
 * the length of each press. Settings are applied only when configure or applyWebSettings is
 * called, not at construction.
 */
package com.cylara.news.browser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.cylara.news.core.extensions.isNightMode

@SuppressLint("SetJavaScriptEnabled")
class NbcWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * When true, each ACTION_DOWN blocks parent interception until ACTION_UP or ACTION_CANCEL, so
     * a scrolling parent can't take drags meant for the page.
     */
    var canIntercept = false

    init {
        applyForceDark()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setThirdPartyCookiesEnabled(enabled: Boolean) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled)
    }

    /** Drops what the view showed before: stops loading and clears the page and its history. */
    fun reset() {
        stopLoading()
        loadUrl("about:blank")
        clearHistory()
    }

    /** Applies the web settings, and accepts third-party cookies if [thirdPartyCookies], before content loads. */
    fun configure(thirdPartyCookies: Boolean) {
        applyWebSettings()
        setThirdPartyCookiesEnabled(thirdPartyCookies)
    }

    /**
     * The two strings are joined as they are, so params must bring its own leading "?" or "&".
     */
    fun loadUrlWithParams(url: String, params: String) {
        loadUrl("$url$params")
    }

    fun applyWebSettings() {
        settings.apply {
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    private fun applyForceDark() {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Night mode is read once, at construction, so a later theme change is not picked up
            // by this view.
            val forceDarkMode = if (context.isNightMode) {
                WebSettingsCompat.FORCE_DARK_ON
            } else {
                WebSettingsCompat.FORCE_DARK_OFF
            }
            WebSettingsCompat.setForceDark(settings, forceDarkMode)

            // This strategy darkens only pages that supply their own dark theme, instead of
            // inverting colors for every page.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                WebSettingsCompat.setForceDarkStrategy(
                    settings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
                )
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (canIntercept) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

        // Returning false means this view never takes events from its own children; the request to
        // the parent is the only effect.
        return false
    }
}
