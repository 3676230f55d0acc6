/*
 * Holds one immutable group of training questions with their count, numbers, score and an isSelf
 * flag.
 */
package com.jalrenex.report.driver

import com.jalrenex.report.bean.normal.stu.ReportTrainingQuestion

data class TrainingEntity(
    val questionCount: Int,
    val questionNum: List<String>,
    val questionScore: Double,
    val questions: List<ReportTrainingQuestion>,
    val isSelf: Boolean
)
