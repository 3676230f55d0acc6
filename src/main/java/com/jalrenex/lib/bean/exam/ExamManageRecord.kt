/*
 * Holds one exam record: its school, grade, year, subject ids, papers and two lists of exam works,
 * plus status and publishing fields. It has no behaviour beyond what a Kotlin data class
 * generates.
 */
package com.jalrenex.lib.bean.exam

/**
 * Equality, hashCode and copy cover every constructor property. Properties typed plain Any, along
 * with examAllow, status and subjectIds, are non-nullable, so the constructor cannot take null for
 * them.
 */
data class ExamManageRecord(
    val city: Any,
    val classIds: String?,
    val createTime: Any,
    val dataRelease: String?,
    val delFlag: Any,
    val delUsername: Any,
    val district: Any,
    val examAllow: Int,
    val examDate: String?,
    val examId: Any,
    val examMarkCountPerson: Any?,
    val examMarkCountTotal: Any?,
    val examModel: Any,
    val examType: Int?,
    val examWorkList: List<ExamManageWork>?,
    val examUnionWorkList: List<ExamManageWork>?,
    val grade: String?,
    val gradeId: Int?,
    val id: Int?,
    val isSystem: Any,
    val level: Int?,
    val name: String?,
    val paperList: List<ExamManagePaper>?,
    val province: Any,
    val publishStudentLevel: Any,
    val publishStudentModule: Any,
    val publishStudentSubject: Any,
    val publishTeacher: Any,
    val ruleId: Int?,
    val scanPermission: Boolean?,
    val schoolId: Int?,
    val schoolName: String?,
    val securityLevel: Int?,
    val statId: Any,
    val status: Int,
    val statusPublishStudent: Any,
    val statusPublishTeacher: Any,
    val subjectIds: String,
    val type: Int?,
    val updateTime: Any,
    val userId: Any,
    val year: Int?
)
