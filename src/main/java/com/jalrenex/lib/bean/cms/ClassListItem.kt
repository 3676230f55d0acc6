/*
 * Describes one class and its optional student list; several fields are typed Any? and so carry no
 * fixed type.
 */
package com.jalrenex.lib.bean.cms

/**
 * Only isSelected is mutable and defaults to false, and as a constructor property it counts in
 * equality and copies.
 */
data class ClassListItem(
    val id: Int,
    val name: String,
    val gradeId: Int,
    val teacherId: String,
    val classNum: String,
    val createTime: String,
    val updateTime: Any?,
    val delFlag: String,
    val schoolId: Any?,
    val gradeName: Any?,
    val level: Any?,
    val year: Any?,
    val students: List<ClassStuItem>?,
    var isSelected:Boolean=false
)
