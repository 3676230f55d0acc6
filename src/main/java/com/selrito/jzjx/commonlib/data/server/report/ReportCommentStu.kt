/*
 * Describes one student listed under an answer option: name, id, class number, score and answer
 * sheet URL, each of which may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportCommentStu(
    val answerSheetUrl: String?,
    val classNum: String?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: String?
) : Serializable
