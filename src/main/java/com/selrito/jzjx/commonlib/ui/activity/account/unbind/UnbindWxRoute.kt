/*
 * Holds the route strings that the unbind NavHost and its screens share.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.unbind

object UnbindWxRoute {
    const val NAV_UNBIND_WX: String = "unbind_wx"
    const val NAV_UNBIND_WX_PWD: String = "unbind_wx_pwd"
}
