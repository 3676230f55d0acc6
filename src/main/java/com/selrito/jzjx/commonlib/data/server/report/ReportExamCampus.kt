/*
 * Holds a campus id and name from a report response; both may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportExamCampus(
    val id: Long?,
    val campusName: String?
)
