/*
 * Holds one subject's row of values and its name; every field is nullable, so readers must handle
 * missing values.
 */
package com.jalrenex.report.bean.newncee.cls

/**
 * The backticks change nothing here, because each name is already a plain identifier.
 */
data class SubjectAvgData(
    val `avgScore`: Double?,
    val `avgScoreOri`: Double?,
    val `discriminationOri`: Double?,
    val `medianOri`: Double?,
    val `rank`: Int?,
    val `schoolAvgScore`: Double?,
    val `schoolAvgScoreOri`: Double?,
    val `scoreRateOri`: Double?,
    val `statTotal`: Int?,
    val `subjectId`: Int?,
    val `subjectName`: String?
)
