/*
 * One student's row in the big table: identity, class numbers, class, school and union ranks, plus
 * per-subject scores in subjectVOList.
 */
package com.jalrenex.report.bean.normal.cls

data class StuBigTableData(

    val amount: Int?,

    val classNum: String?,

    val classNumTeach: String?,

    val classRank: Int?,

    val schoolRank: Int?,

    val studentId: Int?,

    val studentName: String?,

    val subjectVOList: List<StuBigTableSubject>?,

    val type: Int?,

    val unionRank: Int?
)
