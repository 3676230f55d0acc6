/*
 * Holds one flat audit detail record of question, exam, teacher and review-reason fields, all
 * nullable.
 */
package com.jalrenex.audit.bean

/**
 * Data-class equality and copy cover all twenty properties; trainingReviewId and updateTime are
 * typed Any?, so their shape is unconstrained.
 */
data class AuditDetailExtend(
    val createTime: String?,
    val difficultyType: Double?,
    val examPaperId: Int?,
    val examQuestionId: Int?,
    val examQuestionOpt: Int?,
    val extendId: Int?,
    val id: Int?,
    val question: String?,
    val questionType: Int?,
    val questionTypeName: String?,
    val reasonText: String?,
    val reasonType: String?,
    val schoolId: Int?,
    val status: Int?,
    val teacherId: Int?,
    val teacherName: String?,
    val trainingReviewId: Any?,
    val type: Int?,
    val updateTime: Any?,
    val xuekeId: String?
)
