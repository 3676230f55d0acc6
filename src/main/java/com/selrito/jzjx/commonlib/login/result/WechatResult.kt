/*
 * Serializable LoginResult subtype holding a single code string, empty by default.
 */
package com.selrito.jzjx.commonlib.login.result

import java.io.Serializable

data class WechatResult(
    val code: String = ""
) : LoginResult(), Serializable
