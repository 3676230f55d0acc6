/*
 * Holds a class number, level name, level type and student names, all nullable.
 */
package com.jalrenex.report.bean

data class HierarchyStudentData(
    val classNum: String?,
    val levelName: String?,
    val levelType: Int?,
    val studentNames: List<String>?
)
