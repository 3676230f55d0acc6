/*
 * Describes one class by its number, teacher, stat total and ranked ratio entries, and all of them
 * are nullable.
 */
package com.jalrenex.report.bean.normal.union

data class ClassCompeteRatioData(
    val classNum: String?,
    val ratios: List<ClassCompeteRatioDim>?,
    val statTotal: Int?,
    val teacherName: String?
)
