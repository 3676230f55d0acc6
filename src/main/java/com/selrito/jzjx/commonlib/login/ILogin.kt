/*
 * Declares the three lifecycle steps of a login method: set up, run, and tear down.
 */
package com.selrito.jzjx.commonlib.login

import android.content.Context

interface ILogin {

    fun initLogin(context: Context, params: LoginParams? = null)

    fun executeLogin(context: Context, params: LoginParams? = null)

    fun destroyLogin(context: Context, params: LoginParams? = null)
}
