/*
 * Calls two WebView rendering queries and discards both results.
 */
package com.jalrenex.lib.ui.web

import android.webkit.WebView
import androidx.webkit.WebViewFeature

class WebRenderTest {
    fun test(webView: WebView) {
        webView.capturePicture()
        WebViewFeature.isFeatureSupported("VISUAL_STATE_CALLBACK")
    }
}
