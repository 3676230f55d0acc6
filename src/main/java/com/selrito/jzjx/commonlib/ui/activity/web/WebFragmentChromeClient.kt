/*
 * Passes page load progress on to AgentWeb's WebChromeClient unchanged; WebFragment uses it as its
 * chrome client.
 */
package com.selrito.jzjx.commonlib.ui.activity.web

import android.webkit.WebView
import com.just.agentweb.WebChromeClient

open class WebFragmentChromeClient :
    WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }
}
