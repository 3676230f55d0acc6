/*
 * One subject's score for a student; only the score may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportStuListSubject(
    var score: Double?,
    var subjectId: Int,
    var subjectName: String
)
