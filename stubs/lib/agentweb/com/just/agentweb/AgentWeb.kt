// Stand-in for AgentWeb: opens its URL in the framework WebView inside the given parent, with a
// progress line on top, a JavaScript bridge and the WebView's lifecycle.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import org.json.JSONObject

class AgentWeb private constructor(val webCreator: WebCreator) {
    val jsAccessEntrace = JsAccessEntrace(webCreator.webView)
    val jsInterfaceHolder = JsInterfaceHolder(webCreator.webView)
    val webLifeCycle = WebLifeCycle(webCreator.webView)

    fun clearWebCache() {
        webCreator.webView.clearCache(true)
    }

    class WebCreator internal constructor(val webView: WebView)

    class JsAccessEntrace internal constructor(private val webView: WebView) {
        /** Calls a page function with string arguments; safe from any thread. */
        fun quickCallJs(method: String, vararg params: String?) {
            val args = params.joinToString(",") { if (it == null) "null" else JSONObject.quote(it) }
            webView.post { webView.evaluateJavascript("$method($args)", null) }
        }
    }

    class JsInterfaceHolder internal constructor(private val webView: WebView) {
        @SuppressLint("JavascriptInterface")
        fun addJavaObject(name: String, obj: Any): JsInterfaceHolder {
            webView.addJavascriptInterface(obj, name)
            return this
        }
    }

    class WebLifeCycle internal constructor(private val webView: WebView) {
        fun onResume() {
            webView.onResume()
            webView.resumeTimers()
        }

        /**
         * Unlike AgentWeb, whose onPause also calls pauseTimers(), this stub only pauses the
         * WebView itself, so its JavaScript timers keep running while paused; onResume still calls
         * resumeTimers(), which does nothing when the timers were never paused.
         */
        fun onPause() {
            webView.onPause()
        }

        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class AgentBuilder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var indicatorColor: Int? = null
        private var chromeClient: WebChromeClient? = null
        private var viewClient: WebViewClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        /** A progress line in [color] (0: the theme's colour) that follows page loading. */
        fun useDefaultIndicator(color: Int) = apply { indicatorColor = color }

        fun setWebChromeClient(client: WebChromeClient?) = apply { chromeClient = client }

        fun setWebViewClient(client: WebViewClient?) = apply { viewClient = client }

        @SuppressLint("SetJavaScriptEnabled")
        fun createAgentWeb(): PreAgentWeb {
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            val frame = FrameLayout(activity)
            frame.addView(webView, FrameLayout.LayoutParams(-1, -1))
            val chrome = chromeClient ?: WebChromeClient()
            indicatorColor?.let { color ->
                val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
                if (color != 0) bar.progressTintList = ColorStateList.valueOf(color)
                val height = (2 * activity.resources.displayMetrics.density).toInt()
                frame.addView(bar, FrameLayout.LayoutParams(-1, height))
                chrome.indicator = bar
            }
            webView.webChromeClient = chrome
            webView.webViewClient = viewClient ?: WebViewClient()
            parent?.addView(frame, layoutParams ?: ViewGroup.LayoutParams(-1, -1))
            return PreAgentWeb(AgentWeb(WebCreator(webView)))
        }
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        fun ready() = this

        fun go(url: String?): AgentWeb {
            if (!url.isNullOrEmpty()) agentWeb.webCreator.webView.loadUrl(url)
            return agentWeb
        }
    }

    companion object {
        fun with(activity: Activity) = AgentBuilder(activity)
    }
}
