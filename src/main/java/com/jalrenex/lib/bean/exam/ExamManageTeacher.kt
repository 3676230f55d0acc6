/*
 * Immutable record of one teacher in ExamManageWork's teacherList; its Any-typed fields carry no
 * type checks.
 */
package com.jalrenex.lib.bean.exam

data class ExamManageTeacher(
    val emId: Any,
    val id: Int,
    val name: String,
    val phone: String,
    val subjectId: String,
    val teacherHasMark: Any,
    val teacherId: Any,
    val type: String,
    val userId: Int,
    val username: Any,
    val workload: Any
)
