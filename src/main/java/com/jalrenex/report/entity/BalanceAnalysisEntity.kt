/*
 * Immutable record of a class and subject with two nullable average scores.
 */
package com.jalrenex.report.entity

data class BalanceAnalysisEntity(
    val classNum:String,
    val combination:String?,
    val subjectID:Int,
    val avgScoreOri:Double?,
    val avgScore:Double?,
)
