/*
 * Holds one task's fields, all nullable. audience and evaluationSwitch are typed Any?, so readers
 * must check or cast their values before use.
 */
package com.jalrenex.lib.bean.qa

data class QualityTaskItem(
    val audience: Any?,
    val classNums: String?,
    val evaluationDate: String?,
    val evaluationSwitch: Any?,
    val id: Int?,
    val level: Int?,
    val name: String?,
    val progress: Double?,
    val status: Int?,
    val students: Int?,
    val studentsMark: Int?,
    val total: Int?,
    val year: Int?
)
