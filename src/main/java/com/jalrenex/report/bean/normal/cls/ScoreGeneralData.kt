/*
 * Holds one read-only set of score statistics in average, high and low groups, each with class,
 * school and Union values, ranks and contrasts, plus an optional list of ScoreGeneralRatio
 * entries.
 */
package com.jalrenex.report.bean.normal.cls

/**
 * Every property is nullable and has no default, so callers must pass each one and check for null
 * when reading.
 */
data class ScoreGeneralData(
    val avgClassScore: Double?,
    val avgClassScoreRank: Int?,
    val avgClassScoreUnion: Double?,
    val avgContrast: Double?,
    val avgContrastUnion: Double?,
    val avgRankUnion: Int?,
    val avgSchoolScore: Double?,
    val avgScoreUnion: Double?,
    val highClassScore: Double?,
    val highClassScoreRank: Int?,
    val highClassScoreUnion: Double?,
    val highContrast: Double?,
    val highContrastUnion: Double?,
    val highRankUnion: Int?,
    val highSchoolScore: Double?,
    val highScoreUnion: Double?,
    val lowClassScore: Double?,
    val lowClassScoreRank: Int?,
    val lowClassScoreUnion: Double?,
    val lowContrast: Double?,
    val lowContrastUnion: Double?,
    val lowRankUnion: Int?,
    val lowSchoolScore: Double?,
    val lowScoreUnion: Double?,
    val ratioList: List<ScoreGeneralRatio>?
)
