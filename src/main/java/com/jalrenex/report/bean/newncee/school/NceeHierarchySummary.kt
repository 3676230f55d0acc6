/*
 * Holds six nullable Int values; any of them may be null.
 */
package com.jalrenex.report.bean.newncee.school

data class NceeHierarchySummary(
    val benke: Int?,
    val c9: Int?,
    val eryiyi: Int?,
    val jiubawu: Int?,
    val qingbei: Int?,
    val shuangyiliu: Int?
)
