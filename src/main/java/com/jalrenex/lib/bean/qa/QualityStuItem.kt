/*
 * Holds one student's row as an immutable data class, with value equality and copy over all
 * fourteen fields.
 */
package com.jalrenex.lib.bean.qa

/**
 * Only avatar, isDelay, score, submitTime, dormitory and floor may be null; every other field must
 * be supplied.
 */
data class QualityStuItem(
    val avatar: String?,
    val classNum: String,
    val evaluationQuestionIds: String,
    val isDelay: Int?,
    val isMark: Int,
    val level: Int,
    val name: String,
    val score: Double?,
    val studentId: Int,
    val submitTime: String?,
    val teacherRole: Int,
    val year: Int,
    val dormitory: String?,
    val floor: String?
)
