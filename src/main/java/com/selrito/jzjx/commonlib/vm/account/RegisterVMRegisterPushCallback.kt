/*
 * Hands a push-registration result to a waiting coroutine. Success stores the token via ClientUtil
 * and resumes with its text; failure resumes with null. Debug builds log both outcomes at debug
 * level. The class is private, so only code in this file can create it.
 */
package com.selrito.jzjx.commonlib.vm.account

import android.util.Log

import com.tencent.android.tpush.XGIOperateCallback
import com.jalrenex.lib.util.ClientUtil

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

private class RegisterVMRegisterPushCallback(private val continuation: CancellableContinuation<String?>) :
    XGIOperateCallback {

    override fun onSuccess(data: Any?, flag: Int) {
        if (ClientUtil.isDebug()) {
            Log.d("PushConfig", "注册成功：$data")
        }
        ClientUtil.setPushToken(data?.toString())

        // A continuation resumes only once, so each instance serves one registration attempt.
        continuation.resume(data?.toString())
        continuation.cancel()
    }

    /**
     * errCode and msg go only to the debug log; the caller receives null.
     */
    override fun onFail(data: Any?, errCode: Int, msg: String?) {
        continuation.resume(null)
        continuation.cancel()
        if (ClientUtil.isDebug()) {
            Log.d("PushConfig", "注册错误：${errCode} | $msg")
        }
    }

}
