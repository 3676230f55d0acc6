/*
 * Route names for the registration graph; RegisterActivity compares them to choose its back
 * behaviour.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

object RegisterRoute {

    const val NAV_REGISTER = "register"

    const val NAV_VERIFY = "verify"

    const val NAV_BIND = "bind"

    const val NAV_SUCCESS = "success"

    const val NAV_SCHOOL = "school"

    const val NAV_SHEET = "sheet"

}
