/*
 * One student's ranked result row with per-subject scores; only studentId, subjectVOList and type
 * are non-nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportStuListData(
    var amount: Int?,
    var classNum: String?,
    var classRank: Int?,
    var schoolRank: Int?,
    var studentId: Int,
    var studentName: String?,
    var subjectVOList: MutableList<ReportStuListSubject>,
    var type: Int
)
