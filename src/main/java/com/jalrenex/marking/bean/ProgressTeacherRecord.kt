/*
 * Carries one marking-progress row for a student; every field is nullable, and the time, teacher
 * and type fields are typed Any, so callers must cast them before use.
 */
package com.jalrenex.marking.bean

data class ProgressTeacherRecord(
    val markType: Int?,
    val rowNum: Int?,
    val ruleScore: Int?,
    val schoolName: String?,
    val score: Double?,
    val scoreDirectCreateTime: Any?,
    val scoreDirectTime: Any?,
    val studentExamId: String?,
    val studentId: Int?,
    val studentName: String?,
    val teacherName: Any?,
    val teacherUsername: Any?,
    val timeUse: Double?,
    val type: Any?
)
