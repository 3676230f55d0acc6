/*
 * Groups a nullable CriticalStu list with onlineId, onlineName and criticalInterval, all nullable.
 */
package com.jalrenex.report.bean

data class CriticalStuData(
    val criticalInterval: Int?,
    val onlineId: Int?,
    val onlineName: String?,
    val studentList: List<CriticalStu>?
)
