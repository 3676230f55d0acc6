/*
 * Exposes methods that page JavaScript can call on the host. initMobile sends the cached token and
 * user profile back to the page's initView function, and enableLongClick switches long-press
 * handling on the hosted WebView. onPageSizeFinish forwards reported sizes to the listener set
 * through setOnPageSizeListener. When agentWeb is null, the calls that reach the page or the
 * WebView do nothing.
 */
package com.jalrenex.lib.ui.web

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import com.just.agentweb.AgentWeb
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONException
import org.json.JSONObject

class AndroidJsInterface(private val agentWeb: AgentWeb? = null) {

    private val context: Context? = agentWeb?.webCreator?.webView?.context

    companion object {
        const val TAG = "JsInterface"
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    fun initMobile() {
        if (ClientUtil.isDebug()) Log.i(TAG, "initMobile invoke")

        // The profile may be null; JSONObject.put with a null value drops the key, so missing
        // profile fields are simply absent from the JSON sent to the page.
        val userProfile = ProfileCache.getUserProfile()
        val json = JSONObject()

        json.put("token", ProfileCache.getToken())
        json.put("gradeID", userProfile?.gradeId)
        json.put("classNum", userProfile?.classNum)
        json.put("userID", userProfile?.userId)
        json.put("schoolID", userProfile?.schoolId)
        json.put("levelID", userProfile?.levelId)
        userProfile?.studentId?.let {
            json.put("studentID", it)
        }
        userProfile?.teacherId?.let {
            json.put("teacherID", it)
        }
        agentWeb?.jsAccessEntrace?.quickCallJs("initView", json.toString())
    }

    // Returning false lets the default long-click handling run; true consumes it.
    @JavascriptInterface
    fun enableLongClick(isEnabled: String) {
        val enabled = isEnabled.lowercase() == "true"
        val webView = agentWeb?.webCreator?.webView
        if (enabled) {
            webView?.setOnLongClickListener {
                return@setOnLongClickListener false
            }
        } else {
            webView?.setOnLongClickListener {
                return@setOnLongClickListener true
            }
        }
    }

    @JavascriptInterface
    fun onPageSizeFinish(quID: Int, width: Int, height: Int) {
        if (ClientUtil.isDebug()) {
            Log.i("WebQuItem", "onPageSizeFinish ID -> $quID $height")
        }
        // Reports with a width of 10 or less are dropped. The listener receives the height as its
        // second argument and the width as its third.
        if (width > 10) {
            onPageSize?.invoke(quID, height, width)
        }
    }

    /**
     * Only one listener is held, so a later setOnPageSizeListener call replaces the earlier one.
     */
    private var onPageSize: ((quID: Int, offsetX: Int, offsetY: Int) -> Unit)? = null

    fun setOnPageSizeListener(l: (quID: Int, offsetX: Int, offsetY: Int) -> Unit) {
        onPageSize = l
    }
}
