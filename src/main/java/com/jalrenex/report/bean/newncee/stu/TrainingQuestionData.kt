/*
 * Carries two training question groups, latest-development and self-choice, each with a count, a
 * score and a question list.
 */
package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.report.bean.normal.stu.ReportTrainingQuestion

/**
 * Only latest-development has an order string; every field is nullable.
 */
data class TrainingQuestionData(
    val latestDevelopmentQuestionCount: Int?,
    val latestDevelopmentQuestionOrder: String?,
    val latestDevelopmentQuestionScore: Double?,
    val latestDevelopmentQuestions: List<ReportTrainingQuestion>?,
    val selfChoiceQuestionCount: Int?,
    val selfChoiceQuestionScore: Double?,
    val selfChoiceQuestions: List<ReportTrainingQuestion>?
)
