/*
 * Holds one report's summary fields, all nullable: score statistics, counts, rank and segment
 * bounds with gaps, and two lists of named values.
 */
package com.jalrenex.report.bean.normal

data class ReportTopInfoData(
    val averageScore: Double?,
    val classCount: Int?,
    val criticalInterval: Double?,
    val examDate: String?,
    val highestScore: Double?,
    val isDisplayRank: Int?,
    val level: Int?,
    val lowestScore: Double?,
    val name: String?,
    val rankGap: Double?,
    val rankMaximum: Double?,
    val rankMinimum: Double?,
    val segmentGap: Double?,
    val segmentMaximum: Double?,
    val segmentMinimum: Double?,
    val studentCount: Int?,
    val topInfoOnlineVOs: List<SchoolReportVO?>?,
    val topInfoRatioVOs: List<SchoolReportVO?>?,
    val type: Int?,
    val year: Int?
)
