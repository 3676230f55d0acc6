/*
 * Every property is nullable, so callers must handle null for each one; isForceChangePassword is
 * an Int, not a Boolean.
 */
package com.selrito.jzjx.commonlib.data.server

data class LoginUserInfo(
    val id: Int?,
    val deptId: Int?,
    val phone: String?,
    val avatar: String?,
    val tenantId: Int?,
    val schoolId: Int?,
    val username: String?,
    val gradeId: Int?,
    val classNum: String?,
    val enabled: Boolean?,
    val wxOpenId: String?,
    val isForceChangePassword: Int?
)
