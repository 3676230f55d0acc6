// Stand-in for the TPNS push SDK: registration answers through its callback with a token kept per
// install; no push service runs, so nothing is ever delivered.
package com.tencent.android.tpush

import android.content.Context
import android.util.Log
import java.util.UUID

interface XGIOperateCallback {
    fun onSuccess(data: Any?, flag: Int)
    fun onFail(data: Any?, errCode: Int, msg: String?)
}

object XGPushConfig {
    internal var debug = false

    fun enableDebug(context: Context, debug: Boolean) {
        this.debug = debug
    }
}

object XGPushManager {
    private const val PREFS = "tpns_stand_in"

    fun registerPush(context: Context, callback: XGIOperateCallback?) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Unlike TPNS, whose token is issued by its servers and reported later, this token is a
        // random UUID made here and the callback runs at once.
        val token = prefs.getString("token", null) ?: UUID.randomUUID().toString().replace("-", "")
        prefs.edit().putString("token", token).putBoolean("registered", true).apply()
        if (XGPushConfig.debug) Log.i("XGPush", "registered, token $token")
        callback?.onSuccess(token, 0)
    }

    fun unregisterPush(context: Context, callback: XGIOperateCallback? = null) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("registered", false).apply()
        if (XGPushConfig.debug) Log.i("XGPush", "unregistered")
        callback?.onSuccess(null, 0)
    }
}
