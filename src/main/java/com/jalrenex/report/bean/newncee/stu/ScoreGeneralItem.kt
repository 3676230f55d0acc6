/*
 * Holds one row of scores and ranks, with every field nullable.
 */
package com.jalrenex.report.bean.newncee.stu

/**
 * Most values come in pairs where one name ends in Ori, such as studentScore and studentScoreOri
 * or rankClass and rankClassOri. The class only stores both values and does no reconciling between
 * them. Scores are Double, while ranks, amount, ids and type are Int.
 */
data class ScoreGeneralItem(val amount: Int?,
                            val rankClass: Int?,
                            val rankClassOri: Int?,
                            val rankEleccombOri: Int?,
                            val rankSchool: Int?,
                            val rankSchoolOri: Int?,
                            val studentScore: Double?,
                            val studentScoreOri: Double?,
                            val subjectId: Int?,
                            val subjectName: String?,
                            val totalScore: Double?,
                            val totalScoreOri: Double?,
                            val type: Int?,
                            val unionRank: Int?,
                            val unionRankOri: Int?)
