/*
 * Holds the single user info record that UserDetailBean carries as data.
 */
package com.selrito.jzjx.commonlib.data.server

data class UserDetailData(
    val userInfo: UserDetailInfo
)
