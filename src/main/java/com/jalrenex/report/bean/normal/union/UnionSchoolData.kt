/*
 * Holds one school's id, name and student count, each nullable.
 */
package com.jalrenex.report.bean.normal.union

data class UnionSchoolData(
    val id: Int?,
    val name: String?,
    val studentCount: Int?
)
