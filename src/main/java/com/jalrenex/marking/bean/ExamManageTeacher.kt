/*
 * Describes one teacher entry, as held in ExamManageWork's teacherList.
 */
package com.jalrenex.marking.bean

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
