/*
 * Describes one class record; every field is nullable, and typeName accepts a value of any type.
 */
package com.jalrenex.homework.bean

data class HomeworkClassData(
    val classNum: String?,
    val createTime: String?,
    val delFlag: String?,
    val gradeId: Int?,
    val id: Int?,
    val name: String?,
    val teacherId: String?,
    val typeName: Any?,
    val updateTime: String?
)
