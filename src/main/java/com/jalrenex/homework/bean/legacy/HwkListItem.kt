/*
 * Carries one homework entry as plain data: every property is nullable and has no default, so each
 * must be passed, possibly as null, and read with null checks.
 */
package com.jalrenex.homework.bean.legacy

/**
 * Some flags are Int and others String (isDraft, isSubmit, delFlag), while questionList and
 * questionAnswerList are untyped Any?.
 */
data class HwkListItem(
    val allowOverdue: Int?,
    val answerReleaseTime: Int?,
    val answerReleaseTimeCustom: Any?,
    val beginTime: String?,
    val classNums: String?,
    val createTime: String?,
    val delFlag: String?,
    val endTime: String?,
    val gradeId: Int?,
    val id: Int?,
    val isDraft: String?,
    val isSubmit: String?,
    val level: Int?,
    val needSolutionProcess: Int?,
    val questionAnswerList: Any?,
    val questionList: Any?,
    val schoolId: Int?,
    val status: Int?,
    val studentIds: String?,
    val subjectId: Int?,
    val submittedStudents: Int?,
    val teacherId: Int?,
    val title: String?,
    val toCorrectStudents: Int?,
    val toSubmittedStudents: Int?,
    val totalScore: Double?,
    val totalStudent: Int?,
    val type: Int?,
    val updateTime: String?,
    val isOver: Int?,
    val overCorrect: Int?
)
