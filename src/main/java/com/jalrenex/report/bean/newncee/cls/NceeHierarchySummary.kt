/*
 * Six nullable integer fields summarising the hierarchy; any of them may be absent.
 */
package com.jalrenex.report.bean.newncee.cls

data class NceeHierarchySummary(
    val benke: Int?,
    val c9: Int?,
    val eryiyi: Int?,
    val jiubawu: Int?,
    val qingbei: Int?,
    val shuangyiliu: Int?
)
