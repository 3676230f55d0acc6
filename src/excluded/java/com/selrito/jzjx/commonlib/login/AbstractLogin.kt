/*
 * Gives every ILogin lifecycle method an empty body, so a subclass overrides only the steps it
 * needs.
 */
package com.selrito.jzjx.commonlib.login

import android.content.Context

/**
 * @purpose 模板适配模式，部分适配不需实现的方法
 **/
abstract class AbstractLogin: ILogin {
    override fun initLogin(context: Context, params: LoginParams) {}
    override fun executeLogin(context: Context, params: LoginParams, callback: ILoginCallback?) {}
    override fun destroyLogin(context: Context, params: LoginParams) {}
}
