/*
 * One class's number, teacher, stat total and topSections entries, each field nullable.
 */
package com.jalrenex.report.bean.normal.union

data class ClassCompeteFrontData(
    val classNum: String?,
    val statTotal: Int?,
    val teacherName: String?,
    val topSections: List<ClassCompeteFrontDim>?
)
