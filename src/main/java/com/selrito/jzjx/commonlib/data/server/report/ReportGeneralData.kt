/*
 * Holds average and highest score figures, their ranks and contrasts, and an optional list of
 * ReportGeneralRatio entries.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportGeneralData(
    var avgClassScore: Double?,
    var avgClassScoreRank: Int?,
    var avgContrast: Double?,
    var avgSchoolScore: Double?,
    var highClassScore: Double?,
    var highClassScoreRank: Int?,
    var highContrast: Double?,
    var highSchoolScore: Double?,
    var ratioList: List<ReportGeneralRatio>?
)
