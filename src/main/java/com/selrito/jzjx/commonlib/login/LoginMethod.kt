/*
 * Base for login methods. It stores the callback that results are sent to and gives no-op
 * lifecycle steps, so subclasses override only the steps they need.
 */
package com.selrito.jzjx.commonlib.login

import android.content.Context

abstract class LoginMethod : ILogin {

    protected var callback: ILoginCallback? = null

    fun setLoginCallback(callback: ILoginCallback?) {
        this.callback = callback
    }

    override fun initLogin(context: Context, params: LoginParams?) {}

    override fun executeLogin(context: Context, params: LoginParams?) {}

    override fun destroyLogin(context: Context, params: LoginParams?) {}
}
