/*
 * Composables that embed question markup in web views inside Compose layouts. They differ in when
 * the page loads and how its size reaches the caller. Four of them wrap a QuestionWebView, call
 * loadHwkQu with the question id and div, and register setOnPageFinishListener to get three size
 * values once loading finishes. The other builds a plain WebView and loads HTML from
 * WebConfig.getQuestionHtml against the MathJax asset base. Reload guards keep the last loaded div
 * in remembered state so recompositions with the same text skip loading, and three variants
 * release the view in onRelease or onDispose.
 */
package com.jalrenex.lib.ui.question

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.util.WebConfig
import kotlin.random.Random

/**
 * Question item; shows an image button when the question div contains images.
 */
@SuppressLint("MutableCollectionMutableState")
@Composable
fun QuestionViewItem(
    modifier: Modifier = Modifier,
    questionID: Int = Random.nextInt(0, 999999),
    questionDiv: String
) {
    val context = LocalContext.current

    // Recomputed from questionDiv on every recomposition; when non-empty, the preview icon is
    // drawn over the top-start corner of the page.
    val imageList = WebConfig.divImages(questionDiv)

    // Div last passed to loadHwkQu, compared in update so recompositions with unchanged content do
    // not reload the page.
    val loadedDiv = remember {
        mutableStateOf("")
    }

    // Pixel height for the view's layout params: the listener's third value times
    // DeviceConfig.defDensity, e.g. 300 at density 2.75 gives 825. It stays 0 until the first load
    // finishes.
    val webHeight = remember {
        mutableFloatStateOf(0F)
    }

    Box(
        modifier = modifier
    ) {
        AndroidView(
            factory = {
                QuestionWebView(it).apply {
                    // The listener writes Compose state that update reads, so a finished load
                    // makes update run again and apply the new height.
                    setOnPageFinishListener { _, _, height ->
                        webHeight.floatValue = (height * DeviceConfig.defDensity)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            update = {
                // only reload when the div content changed
                if (loadedDiv.value != questionDiv) {
                    it.loadHwkQu(questionID, questionDiv)
                    loadedDiv.value = questionDiv
                }
                it.layoutParams.apply {
                    // The float is truncated toward zero when converted, e.g. 412.7 becomes 412
                    // pixels.
                    height = webHeight.floatValue.toInt()
                }.let { newLp ->
                    it.layoutParams = newLp
                }
            }
        )
        if (imageList.isNotEmpty()) {
            Icon(
                painter = painterResource(id = R.drawable.ic_web_img_full),
                contentDescription = null,
                modifier = Modifier
                    .padding(4.dp)
                    .align(
                        Alignment.TopStart
                    )
                    .size(22.dp)
                    .clickIntervalNoRipple {
                        // The preview gets every image extracted from the current div.
                        openImagePreview(context, imageList)
                    },
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Question rendered in a plain WebView from the MathJax asset base.
 */
@Composable
fun Question(
    modifier: Modifier = Modifier,
    questionID: Int = Random.nextInt(),
    questionDiv: String
) {
    // Unlike the other variants, update loads the full HTML on every call and never checks whether
    // the div changed.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                settings.javaScriptEnabled = true
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.allowFileAccess = false
                settings.useWideViewPort = true
                settings.allowContentAccess = true
                settings.loadWithOverviewMode = true
                settings.cacheMode = WebSettings.LOAD_DEFAULT
                // Text zoom is pinned to 100 and all zoom controls are off, so the page keeps one
                // scale whatever the system font setting.
                settings.textZoom = 100
                settings.setSupportZoom(false)

                settings.builtInZoomControls = false
                settings.displayZoomControls = false
                settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        },
        modifier = modifier,
        update = {
            it.loadDataWithBaseURL(
                "file:///android_asset/QuWeb/MathJax3",
                WebConfig.getQuestionHtml(questionID, questionDiv),
                "text/html;charset=utf-8",
                "utf-8",
                null
            )
        }
    )
}

/**
 * Question that reports its page size through [onSizeCallback].
 */
@Composable
fun Question(
    modifier: Modifier = Modifier,
    questionID: Int = Random.nextInt(0, 999999),
    questionDiv: String,
    onSizeCallback: (height: Int, width: Int, oldHeight: Int) -> Unit,
) {
    // Same reload guard as QuestionViewItem. Here the three size values go straight to
    // onSizeCallback in order, with no density scaling.
    val loadedDiv = remember {
        mutableStateOf("")
    }
    AndroidView(
        factory = {
            QuestionWebView(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setOnPageFinishListener { first, second, third ->
                    onSizeCallback(first, second, third)
                }
            }
        },
        modifier = modifier,
        onRelease = {
            it.release()
        },
        update = {
            if (loadedDiv.value != questionDiv) {
                it.loadHwkQu(questionID, questionDiv)
                loadedDiv.value = questionDiv
            }
        }
    )
}

/**
 * Question that loads once on creation and reports its page size through [onSizeCallback].
 */
@Composable
fun QuestionV2(
    modifier: Modifier = Modifier,
    questionID: Int,
    questionDiv: String,
    onSizeCallback: (height: Int, width: Int, oldHeight: Int) -> Unit,
) {
    AndroidView(
        factory = {
            QuestionWebView(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The page loads only in factory, so later changes to questionID or questionDiv do
                // not reach it. Update only re-registers the listener so that the newest
                // onSizeCallback receives sizes.
                loadHwkQu(questionID, questionDiv)
            }
        },
        modifier = modifier,
        onRelease = {
            it.release()
        },
        update = {
            it.setOnPageFinishListener { first, second, third ->
                onSizeCallback(first, second, third)
            }
        }
    )
}

/**
 * Question whose height follows the loaded page content, for lazy lists.
 */
@Composable
fun LazyQuestionWeb(
    modifier: Modifier = Modifier,
    questionID: Int,
    questionDiv: String,
    onHeight: ((Int) -> Unit)? = null
) {
    val context = LocalContext.current
    val containerSize = LocalWindowInfo.current.containerSize

    val contentHeight = remember { mutableIntStateOf(0) }

    // Built once and handed to AndroidView's factory, so DisposableEffect can set it up before
    // layout and clean it up when the composable leaves.
    val webView = remember {
        QuestionWebView(context).apply {
            // Settings go through the wrapper's nullable webView property, so they are skipped
            // when it is null.
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.domStorageEnabled = true
            webView?.settings?.loadWithOverviewMode = true
            webView?.settings?.useWideViewPort = true
        }
    }

    // Keyed on Unit, so this runs once per entry into composition: it registers the height
    // listener and loads the page, and onDispose passes the view to onDisposeQuestionWeb.
    DisposableEffect(Unit) {
        webView.setOnPageFinishListener { _, _, height ->
            contentHeight.intValue = height
            onHeight?.invoke(height)
        }
        webView.loadHwkQu(questionID, questionDiv)
        onDispose { onDisposeQuestionWeb(webView) }
    }
    // The reported height is applied as dp, e.g. 180 becomes 180.dp. While it is 0, the view has
    // no height until the page reports.
    AndroidView(
        factory = { webView },
        modifier = modifier
            .fillMaxWidth()
            .height(height = contentHeight.intValue.dp),
        update = {
            it.setOnPageFinishListener { _, _, height ->
                contentHeight.intValue = height
                // Each update run also calls loadHwkQu and resume after re-registering this
                // listener, on top of the load done in the effect.
                onHeight?.invoke(height)
            }
            webView.loadHwkQu(questionID, questionDiv)
            webView.resume()
        }
    )
}
