/*
 * Holds one question's grading state on a vacation homework check screen, pairing answer and score
 * data with a range ID and its display Color; toBean turns it back into VacationRecordData.
 */
package com.jalrenex.homework.entity.vacation

import androidx.compose.ui.graphics.Color

/**
 * homeworkID and rangeID cannot be null here, while the bean's hwId can be, so an ID of zero or
 * below is dropped on mapping.
 */
data class VacationCheckQuestionEntity(
    val answer: String?,//答案详情
    val answerScore: Double?,
    val answerText: String?,//答案信息
    val answerUrl: String?,//答案图片
    val homeworkID: Int,//蒙层ID
    val hwRecordStudentId: Int?,
    val hwStudentScoreId: Int?,
    val optionCount: Int?,//答案选项
    val questionExceptionStatus: Int?,
    val questionNum: String,
    val selectType: Int?,
    val sheetDetailId: Int?,//题目在蒙层上的位置ID
    val rangeID: Int,
    val rangeColor: Color,
    val studentScore: Double?,//学生给分
    val totalScore: Double?,//题目总分
    val isObjective: Boolean,//是否是客观题
    val isEdited: Boolean
)
