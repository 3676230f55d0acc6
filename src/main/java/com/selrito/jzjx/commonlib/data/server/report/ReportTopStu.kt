/*
 * Holds one top student's name, class number, score, weak subjects and answer-sheet URL, all
 * nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportTopStu(
    var studentId: Int?,
    var studentName: String?,
    var classNum: String?,
    var score: Double?,
    var weakSubjects: String?,
    var answerSheetUrl: String?
) : Serializable
