/*
 * One school entry; every field is nullable and id has type Any?.
 */
package com.jalrenex.marking.bean

data class SchoolListData(
    val examId: Int?,
    val id: Any?,
    val schoolId: Int?,
    val schoolName: String?,
    val type: Int?
)
