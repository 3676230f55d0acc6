/*
 * Holds five nullable integer flags; any of them may be null, so readers must handle absent
 * values.
 */
package com.jalrenex.report.bean

data class ReportRoleData(
    val isBkzz: Int?,
    val isBzr: Int?,
    val isNjzz: Int?,
    val isRkjs: Int?,
    val isXld: Int?
)
