/*
 * Holds one student's record as an immutable value in which every field is nullable, so a missing
 * field is simply null.
 */
package com.jalrenex.lib.bean.cms

/**
 * Fields typed Any? accept a value of any type, so callers must check or cast before use; as a
 * data class, equals, hashCode and copy cover every constructor field.
 */
data class SubjectStudentData(
    val avatar: Any?,
    val building: Any?,
    val className: Any?,
    val classNum: String?,
    val createTime: Any?,
    val delFlag: Any?,
    val electiveSubjectClassnums: Any?,
    val electiveSubjectIds: Any?,
    val electiveSubjectNames: Any?,
    val extendLevel: Any?,
    val floor: Any?,
    val gradeId: Int?,
    val gradeName: Any?,
    val id: Int?,
    val idNumber: Any?,
    val name: String?,
    val password: String?,
    val phone: Any?,
    val pinyin: Any?,
    val schoolId: Int?,
    val studentExamId: String?,
    val studentHwId: String?,
    val studentNo: String?,
    val type: Any?,
    val updateTime: Any?,
    val userId: Any?
)
