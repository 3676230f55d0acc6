/*
 * Holds one grade entry; every field is nullable, so absent values stay null.
 */
package com.jalrenex.homework.bean

data class GradeListData(
    val id: Int?,
    val level: Int?,
    val name: String?,
    val schoolId: Int?,
    val year: Int?
)
