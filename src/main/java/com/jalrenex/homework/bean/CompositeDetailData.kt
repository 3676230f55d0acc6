/*
 * Pairs an answer's text with its scoring criteria and the student's score, all nullable.
 */
package com.jalrenex.homework.bean

data class CompositeDetailData(
    val answerText: String?,
    val scoringCriteria: List<CompositeDetailCriteria>?,
    val studentScore : Double?
)
