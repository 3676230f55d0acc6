/*
 * Holds average and high score figures for class, compare, rank and school groups, along with a
 * list of ratio entries.
 */
package com.jalrenex.report.bean.newncee.cls

/**
 * Every field is nullable, so readers must handle absent values.
 */
data class ScoreGeneralData(
    val classAvgScore: Double?,
    val classAvgScoreOri: Double?,
    val classHighScoreOri: Double?,
    val compareAvgScore: Double?,
    val compareAvgScoreOri: Double?,
    val compareHighScoreOri: Double?,
    val rankAvgScore: Double?,
    val rankAvgScoreOri: Double?,
    val rankHighScoreOri: Double?,
    val ratioList: List<ScoreGeneralRatio>?,
    val schoolAvgScore: Double?,
    val schoolAvgScoreOri: Double?,
    val schoolHighScoreOri: Double?
)
