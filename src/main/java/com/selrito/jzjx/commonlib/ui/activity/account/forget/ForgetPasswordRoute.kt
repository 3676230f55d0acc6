/*
 * Defines four string constants naming the steps of the forget-password navigation flow.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.forget

object ForgetPasswordRoute {
    const val NAV_PHONE = "phone"
    const val NAV_VERIFY = "verify"
    const val NAV_PASSWORD = "password"
    const val NAV_ACCOUNT = "account"
}
