/*
 * Sealed hierarchy of per-method login parameters, plus shared constants for a WeChat key and
 * login type codes.
 */
package com.selrito.jzjx.commonlib.login

sealed class LoginParams {

    companion object {
        const val RECEIVE_WECHAT = "com.jzjx.login.wechat"

        const val TYPE_WECHAT = 0
        const val TYPE_QQ = 1
        const val TYPE_WEIBO = 2
    }

    class WechatParams : LoginParams() {

    }
}
