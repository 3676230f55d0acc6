package com.jalrenex.report.bean.normal.stu

/**
 * 报告微课视频
 */
data class ReportStuMicClsVideo(
    val coverUrl: String?,
    val id: Int?,
    val kpointId: Int?,
    val kpointName: String?,
    val title: String?
)
