/*
 * Groups two nullable lists of LevelRuleItem with two nullable publish strings.
 */
package com.jalrenex.report.bean

data class LevelRuleData(
    val list1: List<LevelRuleItem?>?,
    val list2: List<LevelRuleItem?>?,
    val publishStudentModule: String?,
    val publishStudentSubject: String?
)
