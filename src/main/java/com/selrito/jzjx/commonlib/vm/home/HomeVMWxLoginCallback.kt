/*
 * Turns WeChat login callbacks into the result of a suspended coroutine awaiting a String code.
 * Every outcome first calls destroyLogin with the view model's application, then resumes the
 * continuation once. A WechatResult resumes with its code, while any other success, an error or a
 * cancel resumes with an exception.
 */
package com.selrito.jzjx.commonlib.vm.home

import android.util.Log
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.login.ILoginCallback
import com.selrito.jzjx.commonlib.login.method.WechatLogin
import com.selrito.jzjx.commonlib.login.result.LoginResult
import com.selrito.jzjx.commonlib.login.result.WechatResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class HomeVMWxLoginCallback(
    private val wxLogin: WechatLogin,
    private val vm: HomeVM,
    private val continuation: CancellableContinuation<String>
) : ILoginCallback{
    override fun onSuccess(result: LoginResult, msg: String?) {
        // Only a WechatResult carries the code, so any other result type counts as a failure.
        if (result is WechatResult){
            wxLogin.destroyLogin(vm.getApplication())
            continuation.resume(result.code)
        }else{
            wxLogin.destroyLogin(vm.getApplication())
            continuation.resumeWithException(Exception("微信OpenID为空"))
        }
    }

    override fun onError(msg: String?, behavior: Int) {
        if (ClientUtil.isDebug()) Log.i("BindWX", "返回错误")
        wxLogin.destroyLogin(vm.getApplication())
        continuation.resumeWithException(Exception(msg))
    }

    /**
     * A cancel also resumes with an exception, so the awaiting caller sees a failure rather than
     * coroutine cancellation.
     */
    override fun onCancel(msg: String?, behavior: Int) {
        if (ClientUtil.isDebug()) Log.i("BindWX", "返回取消")
        wxLogin.destroyLogin(vm.getApplication())
        continuation.resumeWithException(Exception(msg))
    }
}
