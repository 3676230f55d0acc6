/*
 * Groups OnlineSituStuDetail records under one onlineId and onlineName; the list itself may be
 * null.
 */
package com.jalrenex.report.bean.normal.school

data class OnlineSituStudent(
    val criticalInterval: Any?,
    val onlineId: Int?,
    val onlineName: String?,
    val studentList: List<OnlineSituStuDetail>?
)
