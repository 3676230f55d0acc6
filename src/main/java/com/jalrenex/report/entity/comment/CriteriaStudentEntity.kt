package com.jalrenex.report.entity.comment

/**
 * description : 报告-页面评论：互评具体详细界面-学生
 */
data class CriteriaStudentEntity(
    val id: Int,// id
    val name: String,// 姓名
    val rate: String,// 占比
)
