/*
 * Describes one entry of the scales list: level name, type, score line and current flag.
 */
package com.jalrenex.report.bean.normal.stu

data class StuNceeHierarchyScale(
    val current: Boolean?,
    val levelName: String?,
    val levelType: Int?,
    val scoreLine: Double?,
)
