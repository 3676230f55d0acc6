/*
 * Bridges a loaded page and the app. Methods marked JavascriptInterface can be called from page
 * script, and initMobile answers by calling the page's initView function with a JSON string of the
 * token and profile fields. Other methods close the host Activity, toggle long-press handling on
 * the WebView, or pass page size reports to a listener that the host sets through
 * setOnPageSizeListener.
 */
package com.selrito.jzjx.commonlib.ui.activity.web

import android.app.Activity
import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.just.agentweb.AgentWeb
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * 交互桥接口
 **/
class AndroidJsInterface(private val agentWeb: AgentWeb? = null) {

    /**
     * Set by setOnPageSizeListener and called only from onPageSizeFinish; its arguments are in the
     * order id, height, width.
     */
    private var onPageSize: ((quID: Int, height: Int, width: Int) -> Unit)? = null
    /**
     * Read once when the object is built, so it is null when no AgentWeb or WebView was supplied.
     */
    private val context: Context? = agentWeb?.webCreator?.webView?.context

    @JavascriptInterface
    @Throws(JSONException::class)
    fun initMobile() {
        if (ClientUtil.isDebug()) {
            Log.i(TAG, "initMobile invoke")
        }
        val userProfile = ProfileCache.getUserProfile()
        val jsonObject = JSONObject()
        // org.json drops a key whose value is null, so a missing profile leaves only the token in
        // the object.
        jsonObject.put("token", ProfileCache.getToken())
        jsonObject.put("gradeID", userProfile?.gradeId)
        jsonObject.put("classNum", userProfile?.classNum)
        jsonObject.put("userID", userProfile?.userId)
        jsonObject.put("schoolID", userProfile?.schoolId)
        jsonObject.put("levelID", userProfile?.levelId)
        // The student and teacher ids are added only when present, so the page gets one, both or
        // neither.
        userProfile?.studentId?.let { jsonObject.put("studentID", it) }
        userProfile?.teacherId?.let { jsonObject.put("teacherID", it) }
        agentWeb?.jsAccessEntrace?.quickCallJs("initView", jsonObject.toString())
    }

    @JavascriptInterface
    fun closeMobileUI() {
        // Nothing happens unless the WebView's context is an Activity.
        when (context) {
            is Activity -> context.finish()
            else -> null
        }
    }

    @JavascriptInterface
    fun hideTitleBar() {
        if (ClientUtil.isDebug()) {
            Log.i(TAG, "hideTitleBar invoke")
        }
    }

    @JavascriptInterface
    fun enableLongClick(isEnabled: String) {
        // The comparison ignores case, so "TRUE" enables long press and any other text, such as
        // "yes", disables it.
        val longClickEnabled = isEnabled.lowercase(Locale.ROOT) == "true"
        val webView: WebView? = agentWeb?.webCreator?.webView
        if (longClickEnabled) {
            // Returning false lets the WebView handle the long press itself, while returning true
            // below consumes it.
            webView?.setOnLongClickListener { false }
        } else {
            webView?.setOnLongClickListener { true }
        }
    }

    @JavascriptInterface
    fun onPageSizeFinish(quID: Int, width: Int, height: Int) {
        if (ClientUtil.isDebug()) {
            Log.i("WebQuItem", "onPageSizeFinish ID -> $quID $height")
        }
        // Reports of width 10 or less are dropped; for example, width 8 never reaches the
        // listener, while width 320 with height 540 arrives as (quID, 540, 320).
        if (width > 10) {
            onPageSize?.let { it(quID, height, width) }
        }
    }

    fun setOnPageSizeListener(l: (quID: Int, height: Int, widht: Int) -> Unit) {
        this.onPageSize = l
    }

    companion object {
        const val TAG = "JsInterface"
    }

}
