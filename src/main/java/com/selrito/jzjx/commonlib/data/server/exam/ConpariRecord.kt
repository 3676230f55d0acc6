/*
 * Holds one exam record as a Kotlin data class, so equality, hashing, printing and copy all work
 * over every property. Each property is nullable and read-only, so a record can be built with any
 * field absent and never changes afterwards.
 */
package com.selrito.jzjx.commonlib.data.server.exam

/**
 * Fields typed Any? carry no type checks, so readers must cast them. examWorkList may also hold
 * null elements. classIds and subjectIds stay as raw strings and are not parsed here.
 */
data class ConpariRecord(
    val city: Any?,
    val classIds: String?,
    val createTime: Any?,
    val dataRelease: String?,
    val delFlag: Any?,
    val delUsername: Any?,
    val district: Any?,
    val examAllow: Int?,
    val examDate: String?,
    val examId: Any?,
    val examMarkCountPerson: Any?,
    val examMarkCountTotal: Any?,
    val examModel: Any?,
    val examType: Int?,
    val examUnionWorkList: List<ConpariExamUnionWork>?,
    val examWorkList: List<Any?>?,
    val grade: String?,
    val gradeId: Int?,
    val id: Int?,
    val isSystem: Any?,
    val level: Int?,
    val name: String?,
    val paperList: List<ConpariPaper>?,
    val province: Any?,
    val publishStudentLevel: Any?,
    val publishStudentModule: Any?,
    val publishStudentSubject: Any?,
    val publishTeacher: Any?,
    val ruleId: Int?,
    val scanPermission: Boolean?,
    val schoolId: Int?,
    val schoolName: String?,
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
