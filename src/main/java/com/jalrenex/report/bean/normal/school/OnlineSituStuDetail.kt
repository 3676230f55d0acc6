/*
 * Holds one student's class, ranks and score; every field is nullable, with type left untyped as
 * Any.
 */
package com.jalrenex.report.bean.normal.school

data class OnlineSituStuDetail(
    val amount: Int?,
    val classNum: String?,
    val classRank: Int?,
    val rankUnion: Int?,
    val schoolRank: Int?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val type: Any?
)
