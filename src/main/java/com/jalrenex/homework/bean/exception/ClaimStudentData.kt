/*
 * Holds one student's record as a plain value class. Nothing on its properties is computed,
 * defaulted or checked.
 */
package com.jalrenex.homework.bean.exception

/**
 * Every property is nullable and many are typed Any?, so callers must null-check and cast before
 * use. Equality compares all of them.
 */
data class ClaimStudentData(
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
    val gradeName: String?,
    val id: Int?,
    val idNumber: String?,
    val name: String?,
    val password: String?,
    val phone: Any?,
    val pinyin: Any?,
    val schoolId: Int?,
    val studentExamId: String?,
    val studentHwId: String?,
    val studentNo: String?,
    val type: Any?,
    val userId: Any?
)
