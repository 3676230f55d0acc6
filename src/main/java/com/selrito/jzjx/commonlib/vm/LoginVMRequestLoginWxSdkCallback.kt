/*
 * Turns the WeChat login SDK's callbacks into a Pair for a suspended coroutine. The first value is
 * true, with the result's code, only when success delivers a WechatResult. Every other outcome
 * gives false with the SDK message, or a fixed fallback text when it is null. Each path first
 * calls destroyLogin with the view model's application.
 */
package com.selrito.jzjx.commonlib.vm

import com.selrito.jzjx.commonlib.login.ILoginCallback
import com.selrito.jzjx.commonlib.login.method.WechatLogin
import com.selrito.jzjx.commonlib.login.result.LoginResult
import com.selrito.jzjx.commonlib.login.result.WechatResult

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class WxLoginCallback(
    private val sdk: WechatLogin,
    private val vm: LoginVM,
    private val continuation: Continuation<Pair<Boolean, String>>
) : ILoginCallback {

    override fun onSuccess(result: LoginResult, msg: String?) {
        sdk.destroyLogin(vm.getApplication())
        if (result is WechatResult) {
            continuation.resume(Pair(true, result.code))
        } else {
            // A success carrying another LoginResult type still fails, e.g. Pair(false, msg), or
            // the fallback when msg is null.
            continuation.resume(Pair(false, msg ?: "微信登录失败"))
        }
    }

    override fun onError(msg: String?, behavior: Int) {
        sdk.destroyLogin(vm.getApplication())
        continuation.resume(Pair(false, msg ?: "微信登录失败"))
    }

    /**
     * A cancel yields the same Pair shape as an error, so the caller cannot tell them apart.
     */
    override fun onCancel(msg: String?, behavior: Int) {
        sdk.destroyLogin(vm.getApplication())
        continuation.resume(Pair(false, msg ?: "微信登录失败"))
    }

}
