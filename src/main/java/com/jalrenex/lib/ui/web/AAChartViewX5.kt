package com.jalrenex.lib.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.google.gson.Gson
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * What the chart page reports for the point under the finger.
 */
class AAMoveOverEventMessageModel(
    var name: String? = null,
    var x: Double? = null,
    var y: Double? = null,
    var category: String? = null,
    var offset: Map<String, Any>? = null,
    var index: Int? = null,
)

/**
 * A chart drawn by the chart page in the X5 web view: the options go to the page as JSON, and the
 * page reports load and touched points back through the `androidObject` bridge.
 */
@SuppressLint("SetJavaScriptEnabled")
class AAChartViewX5 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    interface AAChartViewCallBack {
        fun chartViewDidFinishLoad(aaChartView: AAChartViewX5)
        fun chartViewMoveOverEventMessage(aaChartView: AAChartViewX5, messageModel: AAMoveOverEventMessageModel)
    }

    private var callBack: AAChartViewCallBack? = null
    private var pageLoaded = false
    private var pendingOptions: AAOptions? = null
    private val gson = Gson()

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(this, "androidObject")
    }

    fun setCallBack(callBack: AAChartViewCallBack?) {
        this.callBack = callBack
    }

    /**
     * Draws [chartOptions]; before the page has loaded, they wait and are drawn once it has.
     */
    fun aa_drawChartWithChartOptions(chartOptions: AAOptions) {
        if (!pageLoaded) {
            pendingOptions = chartOptions
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    pageLoaded = true
                    pendingOptions?.let { draw(it) }
                    pendingOptions = null
                    callBack?.chartViewDidFinishLoad(this@AAChartViewX5)
                }
            }
            loadUrl(CHART_PAGE)
        } else {
            draw(chartOptions)
        }
    }

    private fun draw(options: AAOptions) {
        val json = gson.toJson(options)
        evaluateJavascript("loadTheHighChartView($json, $contentWidth, $contentHeight)", null)
    }

    @JavascriptInterface
    fun androidMethod(message: String) {
        val model = gson.fromJson(message, AAMoveOverEventMessageModel::class.java)
        post { callBack?.chartViewMoveOverEventMessage(this, model) }
    }

    companion object {
        const val CHART_PAGE = "file:///android_asset/AAChartView.html"
    }
}
