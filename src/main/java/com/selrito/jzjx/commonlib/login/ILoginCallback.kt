/*
 * Receives a login's outcome: a success with its result, or an error or cancel with a message and
 * code.
 */
package com.selrito.jzjx.commonlib.login

import com.selrito.jzjx.commonlib.login.result.LoginResult

interface ILoginCallback {

    fun onSuccess(result: LoginResult, msg: String?)

    fun onError(msg: String?, behavior: Int = 0)

    fun onCancel(msg: String?, behavior: Int = 0)

}
