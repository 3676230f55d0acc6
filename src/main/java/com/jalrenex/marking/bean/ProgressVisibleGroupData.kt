/*
 * Holds one group record tied to an exam and a paper, with its monitor, allocator, schools and
 * workload.
 */
package com.jalrenex.marking.bean

/**
 * Every property is nullable, and the Any? ones have no fixed type, so readers must null-check and
 * cast them.
 */
data class ProgressVisibleGroupData(
    val createTime: String?,
    val delFlag: String?,
    val distributionStatus: Any?,
    val examId: Int?,
    val examPaperId: Int?,
    val id: Int?,
    val name: String?,
    val processMonitorId: Int?,
    val processMonitorName: Any?,
    val processMonitorUsername: String?,
    val rollingMethod: Int?,
    val schoolIds: String?,
    val schoolNames: String?,
    val scoringMode: Int?,
    val taskAllocateId: Int?,
    val taskAllocateName: Any?,
    val taskAllocateUsername: Any?,
    val type: Int?,
    val updateTime: String?,
    val workload: Int?
)
