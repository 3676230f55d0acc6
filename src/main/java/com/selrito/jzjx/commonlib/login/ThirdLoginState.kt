/*
 * Handle for UI code: login forwards the stored method and params to executeLogin.
 */
package com.selrito.jzjx.commonlib.login

import android.content.Context

class ThirdLoginState(
    private val method: LoginMethod,
    private val params: LoginParams?
) {

    fun login(context: Context) {
        method.executeLogin(context, params)
    }
}
