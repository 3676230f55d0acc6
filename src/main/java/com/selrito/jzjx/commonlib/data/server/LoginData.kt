package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

/**
 * 登录的返回
 */
data class LoginData(
    val access_token: String?,
    var local_account: String = "",
    var local_password: String = "",
    var refresh_token: String = "",
    val user_info: LoginUserInfo?,
    val data: String?
): BaseData()
