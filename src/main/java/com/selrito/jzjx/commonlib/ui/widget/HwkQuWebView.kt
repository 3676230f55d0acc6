/*
 * Hosts a WebView that renders one question's HTML and reports the rendered page size back to its
 * owner. Each loadHwkQu call builds HTML through WebConfig.getQuestionHtml, resets the height and
 * finish state, and loads the HTML against a MathJax3 asset base URL. The page reports its size
 * through a JavaScript interface named mobile. The size listener keeps only growing heights and
 * forwards them on the main thread to the page-finish callback. This layout intercepts every
 * touch, so taps reach its click listener instead of the page.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.WebConfig
import com.selrito.jzjx.commonlib.databinding.WidgetMyWebViewBinding
import com.selrito.jzjx.commonlib.ui.activity.web.AndroidJsInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HwkQuWebView : FrameLayout {
    private val binding: WidgetMyWebViewBinding
    private var onViewClickListener: (() -> Unit)? = null  // 点击事件监听
    /**
     * Receives questionId, height and width, in that order, each time the page reports a larger
     * height.
     */
    private var onPageFinish: ((Int, Int, Int) -> Unit)? = null   // h5页面加载完成监听
    private var jsInterface: AndroidJsInterface? = null
    /**
     * -1 means no question has been loaded yet; the three-argument loadHwkQu compares against it
     * to decide whether a reload is needed.
     */
    var currentQuID: Int = -1
    /**
     * Becomes true only when a size report arrives, not when the WebView's onPageFinished fires,
     * and every load resets it to false.
     */
    var isLoadFinish = false
    /**
     * Holds the largest height reported since the last load; the size listener ignores any report
     * that is not above it.
     */
    var currentWebHeight = 0

    companion object {
        private const val TAG = "MyWebViewClientSub"
    }

    /**
     * Every constructor inflates the layout into this view and then wires up the WebView; only the
     * constructors that take attributes also call initAttr.
     */
    constructor(context: Context) : super(context) {
        binding = WidgetMyWebViewBinding.inflate(LayoutInflater.from(context), this, true)
        currentQuID = -1
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WidgetMyWebViewBinding.inflate(LayoutInflater.from(context), this, true)
        currentQuID = -1
        initView()
        initAttr(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = WidgetMyWebViewBinding.inflate(LayoutInflater.from(context), this, true)
        currentQuID = -1
        initView()
        initAttr(attrs)
    }

    private fun initView() {
        // The empty view forwards taps to the same listener that setOnViewClickListener installs
        // on this layout.
        binding.emptyView.setOnClickListener { onViewClickListener?.invoke() }
        binding.webView.setWebViewClient(webViewClient)
        binding.webView.setWebChromeClient(webChromeClient)

        jsInterface = AndroidJsInterface(null)
        // After a load resets currentWebHeight to 0, a report of h=300 stores 300 and fires the
        // callback. A later report of h=280 is dropped, and one of h=450 fires the callback again.
        jsInterface!!.setOnPageSizeListener { questionId, h, w ->
            if (ClientUtil.isDebug())
                Log.i(
                    "MyWebViewClientSub",
                    "网页高度返回out"
                )

            // only report when the page has grown
            if (currentWebHeight < h) {
                currentWebHeight = h
                // The height check above runs on the caller's thread, while the flag update and
                // the callback are posted to the main thread so the owner can touch views.
                CoroutineScope(Dispatchers.Main).launch {
                    isLoadFinish = true
                    onPageFinish?.invoke(questionId, h, w)
                    if (ClientUtil.isDebug())
                        Log.i(
                            "MyWebViewClientSub",
                            "网页 -> w:$w h:$h"
                        )
                    if (ClientUtil.isDebug())
                        Log.i(
                            "QuWebWTF",
                            "网页尺寸 -> $w $h"
                        )
                }
            }
        }

        val webSettings = binding.webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setAllowFileAccess(true)
        webSettings.setUseWideViewPort(true) //设置此属性，可任意比例缩放大视图
        webSettings.setAllowContentAccess(true) // 是否可访问Content Provider的资源，默认值 true
        webSettings.setLoadWithOverviewMode(true)// 是否以概览模式加载页面，如果页面宽度大于WebView宽度，则缩小页面以适应WebView的宽度，默认false
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE) //设置缓存
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setDisplayZoomControls(false)

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        // Page scripts reach jsInterface as a global object named mobile, and the size reports
        // arrive through it.
        binding.webView.addJavascriptInterface(jsInterface!!, "mobile")
    }

    /**
     * Property initializers run before each constructor body, so this client and webChromeClient
     * already exist when initView hands them to the WebView.
     */
    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (ClientUtil.isDebug())
                Log.e(
                    TAG,
                    "onPageStarted"
                )
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (ClientUtil.isDebug())
                Log.e(
                    TAG,
                    "onPageFinished"
                )
        }

        // Both the newer and the older error callbacks only log in debug builds, tagged new and
        // old so the two paths can be told apart.
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            if (ClientUtil.isDebug())
                Log.i(
                    "WebQuestionError",
                    "new -> ${error?.errorCode}_${error?.description}"
                )
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (ClientUtil.isDebug())
                Log.i(
                    "WebQuestionError",
                    "old -> ${errorCode}_${description}"
                )


        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            if (ClientUtil.isDebug())
                Log.i(
                    "WebQuestionError",
                    "ssl -> ${handler}_${error}"
                )

        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    private fun initAttr(attrs: AttributeSet?) {

    }

    /**
     * Returning true routes every touch to this layout's own onTouchEvent, so the children,
     * including the WebView and emptyView, never receive touches, and the page cannot scroll.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    fun loadHwkQu(quID: Int, quDiv: String, itemHeight: Int) {
        // Skips the reload only when the same question is already loaded, its size has been
        // reported and itemHeight is non-zero. For example, quID 7 with isLoadFinish true and
        // itemHeight 320 keeps the page, while itemHeight 0 reloads it.
        if (currentQuID != quID || !isLoadFinish || itemHeight == 0) {
            currentQuID = quID
            // Zeroing the height lets the first size report from the new page pass the growth
            // check in the size listener.
            currentWebHeight = 0
            isLoadFinish = false
            if (ClientUtil.isDebug())
                Log.i(
                    "WebQuItem",
                    "load1 -> $quID"
                )
            val quHtml =
                WebConfig.getQuestionHtml(quID, quDiv)
            // The asset base URL lets relative paths in the generated HTML resolve to files under
            // QuWeb/MathJax3; the null history URL means none is kept.
            binding.webView.loadDataWithBaseURL(
                "file:///android_asset/QuWeb/MathJax3",
                quHtml,
                "text/html;charset=utf-8",
                "utf-8",
                null
            )

            if (ClientUtil.isDebug())
                Log.i(
                    TAG,
                    "加载试题1"
                )
        }
    }

    /**
     * Always reloads, with no check against the current question or the finish state.
     */
    fun loadHwkQu(quID: Int, quDiv: String) {
        currentQuID = quID
        currentWebHeight = 0
        isLoadFinish = false
        if (ClientUtil.isDebug())
            Log.i(
                "WebQuItem",
                "load2 -> $quID"
            )
        val quHtml =
            WebConfig.getQuestionHtml(quID, quDiv)
        binding.webView.loadDataWithBaseURL(
            "file:///android_asset/QuWeb/MathJax3",
            quHtml,
            "text/html;charset=utf-8",
            "utf-8",
            null
        )

        if (ClientUtil.isDebug())
            Log.i(TAG, "加载试题2")
    }

    /**
     * 添加点击事件
     */
    fun setOnViewClickListener(l: () -> Unit) {
        // Also sets the listener on the layout itself; because onInterceptTouchEvent claims all
        // touches, this is where taps land.
        this.onViewClickListener = l
        setOnClickListener { onViewClickListener?.invoke() }
    }

    /**
     * 网页加载完成
     */
    fun setOnPageFinishListener(l: (Int, Int, Int) -> Unit) {
        // A replaced listener applies to the next size report, and a report already posted to the
        // main thread reads the field only when it runs.
        this.onPageFinish = l
    }

}
