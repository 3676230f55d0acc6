package com.selrito.jzjx.commonlib.drive.quality

/**
 *  角色数据实体
 */
data class QualityRoleEntity(
    val role: Int,
    val subjectID: Int?,
    val name: String,
    val subject: String?,
    val count: Int,
    val total: Int
)
