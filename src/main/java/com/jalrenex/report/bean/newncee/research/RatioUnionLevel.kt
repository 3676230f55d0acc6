/*
 * Describes one level entry with a count, a proportion and a student list, each paired with an Ori
 * variant.
 */
package com.jalrenex.report.bean.newncee.research

data class RatioUnionLevel(
    val number: Int?,
    val numberOri: Int?,
    val proportion: Double?,
    val proportionOri: Double?,
    val ratioId: Int?,
    val ratioName: String?,
    val studentList: List<RatioUnionStudent>?,
    val studentListOri: List<RatioUnionStudent>?
)
