/*
 * One class entry with id, grade id, class number and name.
 */
package com.jalrenex.homework.bean

data class ClassListData(
    val classNum: String?,
    val gradeId: Int?,
    val id: Int?,
    val name: String?
)
