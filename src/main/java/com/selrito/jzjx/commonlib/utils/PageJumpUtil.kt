/*
 * Routes a JSON jump description by its "type" field: "1" opens its "url" in the library web page,
 * and other types start nothing. getString throws JSONException when a key it reads is missing.
 */
package com.selrito.jzjx.commonlib.utils

import android.content.Context
import com.jalrenex.lib.ui.web.WebActivity
import org.json.JSONObject

object PageJumpUtil {
    fun jumpUtil(context: Context?, json: JSONObject) {
        if (json.getString("type") == "1") {
            // 这里是网页
            val url = json.getString("url")
            WebActivity.start(context, url)
        } else if (json.getString("type") == "2") {
            // 这里跳转有状态
            val status = json.getString("status")
            val id = json.getString("id")
            val lessionId = json.getString("lessionId")
        }
    }
}
