/*
 * One class's number, teacher, stat total and onlines entries, each field nullable.
 */
package com.jalrenex.report.bean.normal.union

data class ClassCompeteOnlineData(
    val classNum: String?,
    val onlines: List<ClassCompeteOnlineDim>?,
    val statTotal: Int?,
    val teacherName: String?
)
