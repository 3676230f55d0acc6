/*
 * Serializable holder for one band's id, name, student count, proportion and student list, with
 * every field nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportTopStuDistributionData(
    var number: Int?,
    var proportion: Double?,
    var studentList: List<ReportTopStu>?,
    var topId: Int?,
    var topName: String?
) : Serializable
