/*
 * Carries one student's answer sheet link and scores for a report.
 */
package com.selrito.jzjx.commonlib.data.server.report

/**
 * quScore falls back to -1.0 when not supplied.
 */
data class ReportStuPaperData(
    var answerSheetUrl: String?,
    var score: Double,
    var studentId: Int,
    var studentName: String,
    var quScore: Double = -1.0,
    // 是否批改过(附带信息，非接口返回)
    var isMarked: Boolean = false
)
