/*
 * Holds a campus id and name, both nullable, with the id as Int.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportGoingExam(
    val id: Int?,
    val campusName: String?
)
