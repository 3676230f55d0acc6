package com.jalrenex.report.entity.comment

/**
 * description : 报告-页面评论：互评具体详细界面
 */

data class CriteriaDetailEntity(
    val title: String,// 标题
    val count: Int,// 数量
    val studentList: List<CriteriaStudentEntity>// 数据集合
)
