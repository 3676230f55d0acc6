/*
 * Hands a push-registration result to a suspended coroutine. On success the token is stored
 * through ClientUtil and the coroutine resumes with its text; on failure it resumes with null.
 * Debug builds log both outcomes.
 */
package com.selrito.jzjx.commonlib.vm

import android.util.Log

import com.tencent.android.tpush.XGIOperateCallback
import com.jalrenex.lib.util.ClientUtil

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class RegisterPushCallback(private val continuation: CancellableContinuation<String?>) :
    XGIOperateCallback {

    override fun onSuccess(data: Any?, flag: Int) {
        if (ClientUtil.isDebug()) {
            Log.i("PushConfig", "注册成功：$data")
        }
        // When data is null, null is passed here and also returned to the caller.
        ClientUtil.setPushToken(data?.toString())

        // A continuation can be resumed once, so each callback instance serves a single
        // registration attempt.
        continuation.resume(data?.toString())
        continuation.cancel()
    }

    /**
     * errCode and msg reach only the debug log; the caller just sees null.
     */
    override fun onFail(data: Any?, errCode: Int, msg: String?) {
        continuation.resume(null)
        continuation.cancel()
        if (ClientUtil.isDebug()) {
            Log.i("PushConfig", "注册错误：${errCode} | $msg")
        }
    }

}
