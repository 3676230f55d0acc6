/*
 * Holds a named criterion's score texts with its class and grade progress floats.
 */
package com.jalrenex.report.entity.comment

data class ScoringCriteriaEntity(
    val name: String,
    val scoreRate: String,
    val totalScore: String,
    val classProgress: Float,
    val gradeProgress: Float
)
