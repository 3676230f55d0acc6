/*
 * Describes one score band bounded by low and high, with level and sub-level labels and its school
 * and grade ids.
 */
package com.jalrenex.report.bean.normal.stu

data class StuReportScoreLevel(
    val createTime: String?,
    val delFlag: String?,
    val gradeId: Int?,
    val high: Double?,
    val id: Int?,
    val level: String?,
    val low: Double?,
    val schoolId: Int?,
    val subLevel: String?,
    val type: Int?,
    val updateTime: Any?
)
