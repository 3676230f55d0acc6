/*
 * Holds the fields of one homework record as an immutable data class, so equality, hashCode, copy
 * and toString compare or reproduce every property; each property is nullable, so any field may be
 * absent.
 */
package com.jalrenex.homework.bean

/**
 * questionAnswerList and questionList are typed Any?, so readers must check and cast their
 * contents; flags such as isDraft and isSubmit are strings while isOver and overCorrect are Ints.
 */
data class HomeworkRecord(
    val allowOverdue: Int?,
    val answerReleaseTime: Int?,
    val answerReleaseTimeCustom: String?,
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
