/*
 * Holds one exam-management record as an immutable value: the exam's identity, school, grade,
 * subjects, status and publish settings, plus nested work and paper lists. Fields typed Any accept
 * any value, so callers must check its runtime type before use.
 */
package com.jalrenex.marking.bean

/**
 * As a data class, its equals, hashCode, copy and toString cover every constructor property,
 * including the nested lists.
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
    val examId: Any?,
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
    val level: Int?,  // 考试级别
    val name: String?,  // 考试名称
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
    val subjectIds: String, // 科目
    val type: Int?, // 考试类型
    val updateTime: Any,
    val userId: Any,
    val year: Int?
)
