package com.selrito.jzjx.commonlib.drive.report

/**
 * 扩展题目布局的高度记录
 */
data class ReportExtendQuEntity(
    val uid: Int,
    val questionNumber: String,
    val questionID: Int,
    val questionDiv: String,
    val questionHeight: Int
)
