/*
 * Holds a subject's average score and rank; every field may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportSubjectAvgItem(
    var avgScore: Double?,
    var avgScoreRank: Int?,
    var subjectId: Int?,
    var subjectName: String?
)
