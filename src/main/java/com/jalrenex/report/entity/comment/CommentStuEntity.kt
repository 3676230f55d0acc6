package com.jalrenex.report.entity.comment

import com.jalrenex.lib.enums.RecognitionStatus

/**
 * description : 报告-页面评论：成员界面
 */

data class CommentStuEntity(
    val isObject: Boolean,// 是否是客观题
    val isComposite: Boolean,// 是否针对综合评论
    val studentID: Int,// 成员ID
    val studentName: String,// 成员姓名
    val hwRecordID: Long?,// 作业记录ID
    val hwRecordStudentID: Int?,// 作业记录成员表ID
    val extraName: String?,// 附加名称
    val sheetUrls: List<String>?,// 图片集合
    val classNum: String,//班级
    val score: Double?,//得分
    val answer: String?,//答题情况
    val recognitionStatus: RecognitionStatus
)
