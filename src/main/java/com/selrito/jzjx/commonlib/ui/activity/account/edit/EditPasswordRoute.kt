/*
 * String route keys naming the password-edit flow's three navigation destinations.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

object EditPasswordRoute {
    const val NAV_VERIFY_SMS = "verify_sms"
    const val NAV_NEW_PASSWORD = "new_password"
    const val NAV_CURRENT_PHONE = "current_phone"
}
