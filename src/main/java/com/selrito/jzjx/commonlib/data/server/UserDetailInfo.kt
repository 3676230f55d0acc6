/*
 * Describes one user's account and profile; only avatar and phone are mutable, so every other
 * field stays fixed after construction.
 */
package com.selrito.jzjx.commonlib.data.server

data class UserDetailInfo(
    val userId: Int,  //用户的主键id
    val studentId: Int?,//学生id
    val teacherId: Int?,
    val teacherSubjectId: String?,
    val teacherRole: String?,
    var avatar: String?,  //用户头像地址
    val name: String,  //用户nickname  昵称
    var phone: String?,
    val roleId: Int,
    val schoolId: Int,
    val schoolName: String,
    val imUserId: String,
    val userSig: String,
    val deptId: Int,
    val tenantId: Int, //客户id
    val username: String,
    val gradeId: Int?,
    val classNum: String?,
    val levelId: String?,
    val enabled: Boolean //账号是否可用
)
