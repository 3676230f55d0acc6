/*
 * Embeds a web page in Compose. An smtt WebView is built once in the AndroidView factory, and its
 * client callbacks write load progress into a remembered int state. Because composition reads that
 * state, Compose redraws a top-aligned linear progress bar as the page loads. The bar disappears
 * once progress reaches 100.
 */
package com.jalrenex.lib.ui.web

import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

@Composable
fun WebCompose(modifier: Modifier = Modifier, url: String) {
    Box(contentAlignment = Alignment.TopStart, modifier = modifier) {
        // Remembered so progress survives recomposition; the WebView callbacks created in the
        // factory all write to this same holder.
        val progress =
            remember {
                return@remember mutableIntStateOf(0)
            }
        // The factory runs once per view, while update runs after creation and again when the
        // captured url changes, calling loadUrl each time.
        AndroidView(
            modifier = Modifier.matchParentSize(),
            factory = { context ->
                val view = WebView(context)

                with(view) {
                    // -1 is MATCH_PARENT, so the view fills the box in both directions.
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    val settings = settings
                    settings.javaScriptEnabled = true
                    settings.javaScriptCanOpenWindowsAutomatically = true
                    settings.allowFileAccess = true
                    settings.useWideViewPort = true
                    settings.allowContentAccess = true
                    settings.loadWithOverviewMode = true
                    // Text zoom is fixed at 100 percent and every zoom control is turned off, so
                    // the page is shown at its own layout scale.
                    settings.textZoom = 100
                    settings.cacheMode = WebSettings.LOAD_DEFAULT
                    settings.displayZoomControls = false
                    settings.setSupportZoom(false)
                    settings.builtInZoomControls = false
                    webViewClient =
                        object : WebViewClient() {
                            override fun onPageStarted(
                                webView: WebView?,
                                pageUrl: String?,
                                favicon: Bitmap?,
                            ) {
                                super.onPageStarted(webView, pageUrl, favicon)
                                // Reset to 0 so the bar shows again for each new navigation.
                                progress.intValue = 0
                            }

                            override fun onPageFinished(webView: WebView?, pageUrl: String?) {
                                super.onPageFinished(webView, pageUrl)
                                // Forced to 100 on finish so the bar hides even if the last
                                // progress callback reported less.
                                progress.intValue = 100
                            }
                        }
                    webChromeClient =
                        object : WebChromeClient() {
                            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                                super.onProgressChanged(webView, newProgress)
                                progress.intValue = newProgress
                            }
                        }
                }
                view
            },
            update = {
                it.loadUrl(url)
            },
        )
        // Values from 0 to 99 show the bar; for example, progress 40 draws it 0.4 full.
        if (progress.intValue < 100) {
            // The empty drawStopIndicator lambda draws no stop mark at the end of the track.
            LinearProgressIndicator(
                {
                    (progress.intValue / 100f)
                },
                Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.primary,
                trackColor = MaterialTheme.colorScheme.primaryContainer,
                drawStopIndicator = {},
            )
        }
    }
}
