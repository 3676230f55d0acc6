/*
 * Hosts a page in an AgentWeb view built from the fragment's url argument. It registers
 * AndroidJsInterface under the name "mobile" so page script can reach the app. The WebViewClient
 * shows a loader while a page loads and hides it on finish, on load errors and on SSL errors, and
 * it updates isCanBack. The fragment's lifecycle callbacks are passed on to AgentWeb, and on
 * destroy the web cache is cleared first.
 */
package com.selrito.jzjx.commonlib.ui.activity.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.blankj.utilcode.util.KeyboardUtils
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.FragmentWebBinding
import com.selrito.jzjx.commonlib.ui.base.BaseFragment

/**
 * 该页面加载Web页面
 **/
class WebFragment : BaseFragment<FragmentWebBinding>() {

    var agentWeb: AgentWeb? = null
    /**
     * Set to true whenever a page starts loading; after loading it stays true unless the final URL
     * is plain http.
     */
    var isCanBack: Boolean = true

    /**
     * WebViewClient回调
     * */
    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            isCanBack = true
            showLoading()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            isCanBack = !URLUtil.isHttpUrl(url)
            hideLoading()
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            if (ClientUtil.isDebug()) {
                Log.e("AgentWeb", "error")
            }
            // Hiding the loader here keeps the indicator from spinning forever when a page fails
            // to load.
            hideLoading()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            if (ClientUtil.isDebug()) {
                Log.e("AgentWeb", "sslError")
            }
            hideLoading()
        }

    }

    private val webChromeClient = object : WebFragmentChromeClient() {}

    /**
     * 页面初始化
     * */
    override fun initView() {
        KeyboardUtils.fixAndroidBug5497(requireActivity())   //当输入框聚焦时，软键盘也能将Web页面界面顶上去
        // This is null when the fragment was created by the isInput factory, because that bundle
        // has no url.
        val webUrl: String? = arguments?.getString("url")
        if (ClientUtil.isDebug()) {
            Log.i("WebFragment", "URL -> $webUrl")
        }
        agentWeb = AgentWeb.with(requireActivity())
            .setAgentWebParent(binding.webContainer, ViewGroup.LayoutParams(-1, -1))
            .useDefaultIndicator(0)
            .setWebChromeClient(webChromeClient)
            .setWebViewClient(webViewClient)
            .createAgentWeb()    //AgentWeb构建
            .ready()
            .go(webUrl)
        agentWeb?.jsInterfaceHolder?.apply {
            // Page script calls these methods through the global name "mobile".
            addJavaObject("mobile", AndroidJsInterface(agentWeb))    //添加提供给H5调用的交互桥本地方法
        }
        // The default is true, so focus is turned off only when the argument is explicitly false.
        if (arguments?.getBoolean("isInput", true) == false) {  //H5编辑框页面无效
            if (ClientUtil.isDebug()) {
                Log.i("WebFragment", "isInput -> false")
            }
            agentWeb?.webCreator?.webView?.isFocusable = false
        }
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    override fun onLifecyclePause() {
        super.onLifecyclePause()
        agentWeb?.webLifeCycle?.onPause()
    }

    override fun onLifecycleDestroy() {
        super.onLifecycleDestroy()
        // The cache is cleared while the WebView is still alive, before AgentWeb's own destroy
        // runs.
        agentWeb?.clearWebCache()
        agentWeb?.webLifeCycle?.onDestroy()
    }



    companion object {
        /**
         * 需要外层传递一个页面地址进来
         * */
        fun newInstance(url: String): WebFragment {
            val webFragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            webFragment.arguments = bundle
            return webFragment
        }

        /**
         * The bundle holds only the isInput flag.
         */
        fun newInstance(isInput: Boolean): WebFragment {
            val webFragment = WebFragment()
            val bundle = Bundle()
            bundle.putBoolean("isInput", isInput)
            webFragment.arguments = bundle
            return webFragment
        }
    }

}
