/*
 * Holds one exam record as an immutable value whose every property is nullable, so an absent value
 * is null rather than an error; several properties are typed Any? with no fixed type, and
 * examWorkList and paperList nest lists of ExamWork and ExamPaper.
 */
package com.jalrenex.report.bean

/**
 * No parameter has a default, so a constructor call must pass all 38 values, even if null; equals,
 * hashCode and copy cover all 38, so two records differing only in updateTime are unequal.
 */
data class ExamInfoData(
    val city: Any?,
    val classIds: String?,
    val createTime: Any?,
    val dataRelease: String?,
    val delFlag: Any?,
    val delUsername: Any?,
    val district: Any?,
    val examAllow: Int?,
    val examDate: String?,
    val examId: Int?,
    val examModel: Int?,
    val examType: Int?,
    val examWorkList: List<ExamWork>?,
    val grade: String?,
    val gradeId: Int?,
    val id: Int?,
    val isSystem: Any?,
    val level: Int?,
    val name: String?,
    val paperList: List<ExamPaper>?,
    val province: Any?,
    val publishStudentLevel: Any?,
    val publishStudentModule: Any?,
    val publishStudentSubject: Any?,
    val publishTeacher: Any?,
    val ruleId: Int?,
    val schoolId: Int?,
    val schoolName: Any?,
    val securityLevel: Int?,
    val statId: Int?,
    val status: Int?,
    val statusPublishStudent: Any?,
    val statusPublishTeacher: Any?,
    val subjectIds: String?,
    val type: Int?,
    val updateTime: Any?,
    val userId: Any?,
    val year: Int?
)
