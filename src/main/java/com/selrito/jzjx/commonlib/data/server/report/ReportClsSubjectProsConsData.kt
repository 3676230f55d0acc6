/*
 * Holds one subject's average score, rank, id, name and class count; every field is nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportClsSubjectProsConsData(
    var avgScore:Double?,
    var avgScoreRank:Int?,
    var subjectId:Int?,
    var subjectName: String?,
    val classCount: Int?,
)
