/*
 * User record held by LoginBean.user_info; every field is nullable, so readers must handle absent
 * values.
 */
package com.jalrenex.lib.bean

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
