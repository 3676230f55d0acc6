package com.jalrenex.lib.bean.resources

/**
 * 错题本列表 实体Bean
 */
data class MistakeRecordData(
    val createTime: String?,
    val delFlag: String?,
    val id: Int?,
    val md5: String?,
    val name: String?,
    val status: Int?,
    val subjectId: Int?,
    val url: String?,
    val userId: Int?
)
