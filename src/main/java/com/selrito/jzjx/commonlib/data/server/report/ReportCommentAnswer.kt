/*
 * Holds one answer option's tally: its share, head count and the students who gave it.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportCommentAnswer(
    val item: String?,
    val proportion: Double?,
    val studentList: List<ReportCommentStu>?,
    val total: Int?
) : Serializable
