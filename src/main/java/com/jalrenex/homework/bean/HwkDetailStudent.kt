/*
 * Holds a student's homework details; apart from name, classNum and studentId, every field accepts
 * any value or null.
 */
package com.jalrenex.homework.bean

data class HwkDetailStudent(
    val avatar: Any?,
    val classNum: String?,
    val evaluationQuestionIds: Any?,
    val isDelay: Any?,
    val isMark: Any?,
    val level: Any?,
    val name: String?,
    val score: Any?,
    val studentId: Int?,
    val submitTime: Any?,
    val teacherRole: Any?,
    val year: Any?,
)
