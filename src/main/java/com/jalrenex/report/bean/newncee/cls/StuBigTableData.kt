/*
 * Holds one student's row: id, name, class fields, eleccomb, class, school and union ranks, and a
 * nullable subject list.
 */
package com.jalrenex.report.bean.newncee.cls

data class StuBigTableData(
    val amount: Int?,
    val classNum: String?,
    val classNumTeach: String?,
    val classRank: Int?,
    val eleccomb: String?,
    val schoolRank: Int?,
    val studentId: Int?,
    val studentName: String?,
    val subjectVOList: List<StuBigTableSubject>?,
    val type: Int?,
    val unionRank: Int?
)
