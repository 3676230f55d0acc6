/*
 * Holds one student's record as plain immutable values, with every field nullable so a missing
 * value stays null.
 */
package com.jalrenex.homework.bean.comment

/**
 * Being a data class, equality, hashCode, toString and copy cover all 25 properties; fields typed
 * Any? carry no checked type, so readers must cast them before use.
 */
data class UnrecordedStudentStudentV2(
    val avatar: Any?,
    val building: Any?,
    val className: String?,
    val classNum: String?,
    val createTime: String?,
    val delFlag: String?,
    val electiveSubjectClassnums: Any?,
    val electiveSubjectIds: Any?,
    val electiveSubjectNames: String?,
    val extendLevel: Int?,
    val floor: Any?,
    val gradeId: Int?,
    val gradeName: String?,
    val id: Int?,
    val idNumber: Any?,
    val name: String?,
    val password: String?,
    val phone: String?,
    val pinyin: String?,
    val schoolId: Int?,
    val studentExamId: Any?,
    val studentHwId: Any?,
    val studentNo: String?,
    val type: Any?,
    val userId: Int?
)
