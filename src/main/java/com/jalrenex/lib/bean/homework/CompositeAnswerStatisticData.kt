/*
 * Holds composite-answer statistics: option breakdowns, scoring criteria, and class, grade and
 * full scores, all nullable, including list elements.
 */
package com.jalrenex.lib.bean.homework

data class CompositeAnswerStatisticData(
    val classWholeComment: String?,
    val options: List<CompositeAnswerStatisticOption?>?,
    val scoringCriteria: List<CompositeAnswerStatisticScoringCriteria?>?,
    val classAvgScore: Double?,
    val fullScore: Double?,
    val gradeAvgScore: Double?
)
