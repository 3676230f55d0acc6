/*
 * Groups one class's ratio entries with its per-level student breakdowns; every field may be null.
 */
package com.jalrenex.report.bean.newncee.research

data class RatioUnionData(
    val classNum: String?,
    val ratioList: List<RatioUnionRatio>?,
    val statTotal: Int?,
    val studentLevelList: List<RatioUnionLevel>?,
    val teacherName: String?
)
