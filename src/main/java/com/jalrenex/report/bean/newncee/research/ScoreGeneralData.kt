/*
 * Holds score figures for one subject plus a nullable list of ScoreGeneralRatio rows; any field
 * may be null.
 */
package com.jalrenex.report.bean.newncee.research

data class ScoreGeneralData(
        val avgSchoolScore: Double?,
        val avgSchoolScoreOri: Double?,
        val highSchoolScoreOri: Double?,
        val lowSchoolScoreOri: Double?,
        val ratioList: List<ScoreGeneralRatio>?,
        val subjectId: Int?,
        val subjectName: String?
)
