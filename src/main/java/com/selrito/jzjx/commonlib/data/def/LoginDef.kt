/*
 * Keeps process-wide mutable login flags, a notification text and the last WeChat SendAuth
 * response in one shared object.
 */
package com.selrito.jzjx.commonlib.data.def

import com.tencent.mm.opensdk.modelmsg.SendAuth

object LoginDef {
    var isForcedPassword: Boolean = false
    var isLoginNotificationShowed: Boolean = false
    var notification: String? = null
    var wechatResp: SendAuth.Resp? = null
    var isAutoLogin: Boolean = false
}
