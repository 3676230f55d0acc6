/*
 * One named row holding school and union values and a school rank, all nullable.
 */
package com.jalrenex.report.bean.newncee.research

data class ScoreGeneralUnionData(
        val name: String?,
        val schoolRank: Int?,
        val schoolValue: Double?,
        val unionValue: Double?
)
