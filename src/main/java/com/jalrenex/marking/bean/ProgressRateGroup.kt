/*
 * Describes one group inside a ProgressRateData record as plain nullable values, with no logic of
 * its own.
 */
package com.jalrenex.marking.bean

/**
 * Both appointment fields are typed Any?, so readers must check their type before use.
 */
data class ProgressRateGroup(
    val appointmentOpeningTime: Any?,
    val appointmentType: Any?,
    val createTime: String?,
    val delFlag: String?,
    val examId: Int?,
    val examPaperId: Int?,
    val examSwitch: Int?,
    val examTempSwitch: Int?,
    val formalMark: Int?,
    val id: Int?,
    val name: String?,
    val openType: Int?,
    val processMonitorId: Int?,
    val rollingMethod: Int?,
    val schoolIds: String?,
    val scoringMode: Int?,
    val taskAllocateId: Int?,
    val type: Int?,
    val updateTime: String?,
    val workload: Int?
)
