/*
 * Holds one subject's score summary: average, high and low scores, each paired with a Union
 * variant, plus Union ranks and per-ratio rows; every field is nullable.
 */
package com.jalrenex.report.bean.normal.school

data class SubjectScoreGeneralData(
    val avgSchoolScore: Double?,
    val avgSchoolScoreOri: Double?,
    val avgSchoolScoreOriUnion: Double?,
    val highSchoolScoreOri: Double?,
    val highSchoolScoreOriUnion: Double?,
    val lowSchoolScoreOri: Double?,
    val lowSchoolScoreOriUnion: Double?,
    val rankAvgUnion: Int?,
    val rankHighUnion: Int?,
    val rankLowUnion: Int?,
    val rankUnion: Int?,
    val ratioList: List<SubjectScoreGeneralRatio>?,
    val subjectId: Int?,
    val subjectName: String?
)
