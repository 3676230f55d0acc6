/*
 * Immutable record of role fields; every property is nullable, so readers must null-check each one
 * before use.
 */
package com.jalrenex.lib.bean.homework

data class HomeworkRoleData(
    val building: String?,
    val classNums: String?,
    val delFlag: String?,
    val floor: String?,
    val gradeId: Int?,
    val id: Int?,
    val level: Int?,
    val schoolId: Int?,
    val subjectId: Int?,
    val teacherId: Int?,
    val type: Int?,
    val year: Int?,
)
