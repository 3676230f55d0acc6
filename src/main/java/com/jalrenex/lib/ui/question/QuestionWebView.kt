/*
 * Hosts a web view that shows one question page, with JavaScript on and a bridge object named
 * "mobile". The page's size reports reach the listener set by setOnPageFinishListener. After
 * release, the web view is null and every other call does nothing.
 */
package com.jalrenex.lib.ui.question

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.lib.ui.web.AndroidJsInterface
import com.jalrenex.lib.util.WebConfig
import com.tencent.smtt.sdk.WebView

/**
 * One question in a web view: the page that [WebConfig] builds reports its size through the
 * "mobile" bridge, which is handed on as (questionID, width, height).
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class QuestionWebView(context: Context) : FrameLayout(context) {

    var webView: WebView? = WebView(context)
        private set

    private var onPageFinish: ((Int, Int, Int) -> Unit)? = null

    init {
        val jsInterface = AndroidJsInterface().apply {
            // The bridge's second and third values are passed on swapped, as width then height.
            // post moves the call onto the UI thread, as bridge calls may arrive on another one.
            // The listener is read at that time, so one set later still gets the reports.
            setOnPageSizeListener { quID, height, width -> post { onPageFinish?.invoke(quID, width, height) } }
        }
        webView?.let {
            it.settings.javaScriptEnabled = true
            it.addJavascriptInterface(jsInterface, "mobile")
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun setOnPageFinishListener(l: (Int, Int, Int) -> Unit) {
        onPageFinish = l
    }

    fun loadHwkQu(quID: Int, quDiv: String) {
        // The base URL points into the app's assets, so relative paths in the generated page
        // resolve there.
        webView?.loadDataWithBaseURL(
            "file:///android_asset/QuWeb/MathJax3",
            WebConfig.getQuestionHtml(quID, quDiv),
            "text/html;charset=utf-8",
            "utf-8",
            null
        )
    }

    fun resume() {
        webView?.onResume()
    }

    fun release() {
        // Removed from this layout before destroy. The field is then cleared so no later call
        // reaches the destroyed view.
        webView?.let {
            removeView(it)
            it.destroy()
        }
        webView = null
    }
}

/** Frees the web view of a question that has left composition. */
fun onDisposeQuestionWeb(view: QuestionWebView) = view.release()

/** Opens the images of a question in the photo viewer. */
internal fun openImagePreview(context: Context, images: List<String>) = PhotoActivity.start(context, images)
