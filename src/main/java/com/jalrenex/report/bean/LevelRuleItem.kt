/*
 * Holds one level rule record as immutable values, each nullable, so any absent field stays null.
 */
package com.jalrenex.report.bean

data class LevelRuleItem(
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
    val updateTime: String?
)
