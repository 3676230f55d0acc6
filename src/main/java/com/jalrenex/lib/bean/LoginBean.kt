/*
 * Extends BaseData; local_account, local_password and refresh_token are mutable and default to
 * empty strings.
 */
package com.jalrenex.lib.bean

data class LoginBean(
    val access_token: String?,
    var local_account: String = "",
    var local_password: String = "",
    var refresh_token: String = "",
    val user_info: LoginUserInfo?,
    val data: String?
) : BaseData()
