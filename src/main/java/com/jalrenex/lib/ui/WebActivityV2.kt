/*
 * Shows a web page inside a Compose screen, with a title bar above it and a progress bar over the
 * page while it loads. The title and URL come from intent extras, which the companion's start
 * helpers put there. The URL feeds a remembered web view state, and the page's loading state
 * drives the progress bar. Link clicks pass through a custom client that decides which schemes the
 * WebView may open itself.
 */
package com.jalrenex.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.accompanist.web.AccompanistWebChromeClient
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import com.jalrenex.lib.ComposeActivity

class WebActivityV2 : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()

            // Read once and kept across recompositions; a missing "title" extra gives an empty
            // title.
            val title by remember { mutableStateOf(intent.getStringExtra("title") ?: "") }
            // A missing "url" extra gives an empty string, which still goes to the web view state.
            val realUrl = intent.getStringExtra("url") ?: ""
            val state = rememberWebViewState(url = realUrl)
            // Logs the URL at info level each time this content composes.
            Log.i("WebViewWTF", realUrl)

            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Back closes the whole activity instead of going back through the WebView's
                    // history.
                    TitleBar(title = title, onBack = {
                        this@WebActivityV2.finish()
                    })

                    // weight(1f) gives the page all the height left under the title bar; later
                    // children of this Box draw on top, so the progress bar overlays the page's
                    // top edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // onCreated switches on JavaScript and DOM storage on the new WebView.
                        WebView(
                            state = state,
                            modifier = Modifier.fillMaxSize(),
                            onCreated = {
                                it.settings.javaScriptEnabled = true
                                it.settings.domStorageEnabled = true
                            },
                            chromeClient = object : AccompanistWebChromeClient() {},
                            client = object : AccompanistWebViewClient() {
                                // Only http(s) URLs are loaded in the WebView; other schemes are blocked.
                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): Boolean {
                                    return request?.url?.scheme?.startsWith("http").let {
                                        !(it ?: true)
                                    }
                                }
                            }
                        )

                        when (state.loadingState) {
                            is LoadingState.Initializing -> {
                                // Before any progress is known, the bar runs without a set value.
                                LinearProgressIndicator(
                                    modifier = Modifier.fillMaxWidth(),
                                    color = MaterialTheme.colorScheme.primary,
                                    trackColor = MaterialTheme.colorScheme.primaryContainer
                                )
                            }
                            is LoadingState.Loading -> {
                                // The lambda reads the loading state each time it runs, so the bar
                                // follows the page's progress.
                                LinearProgressIndicator(
                                    progress = { (state.loadingState as LoadingState.Loading).progress },
                                    modifier = Modifier.fillMaxWidth(),
                                    color = MaterialTheme.colorScheme.primary,
                                    trackColor = MaterialTheme.colorScheme.primaryContainer
                                )
                            }
                            is LoadingState.Finished -> {

                            }
                        }
                    }

                }
            }

        }
    }

    companion object {
        /**
         * Sends no "title" extra, so the screen shows an empty title; a null context starts
         * nothing.
         */
        fun start(context: Context?, url: String) {
            context?.startActivity(
                Intent(context, WebActivityV2::class.java).apply {
                    putExtra("url", url)
                }
            )
        }

        /**
         * Puts both extras that onCreate reads.
         */
        fun start(context: Context?, title: String, url: String) {
            context?.startActivity(
                Intent(context, WebActivityV2::class.java).apply {
                    putExtra("title", title)
                    putExtra("url", url)
                }
            )
        }
    }
}
