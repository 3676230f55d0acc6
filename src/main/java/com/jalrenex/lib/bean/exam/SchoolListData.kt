/*
 * Holds one school entry with exam and school ids; every field is nullable, and id is typed Any?,
 * so readers must check its type.
 */
package com.jalrenex.lib.bean.exam

data class SchoolListData(
    val examId: Int?,
    val `id`: Any?,
    val schoolId: Int?,
    val schoolName: String?,
    val type: Int?
)
