/*
 * Holds one teacher's assignment record; all nine properties are nullable, so any missing value
 * stays null.
 */
package com.jalrenex.lib.bean

data class TeacherRole(
    val building: String?,
    val classNums: String?,
    val floor: String?,
    val level: Int?,
    val schoolId: Int?,
    val subjectId: Int?,
    val teacherId: Int?,
    val type: Int?,
    val year: Int?
)
