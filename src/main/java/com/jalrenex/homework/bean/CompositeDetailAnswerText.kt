/*
 * Pairs a composition's detailed analysis with its feedback summary, both nullable.
 */
package com.jalrenex.homework.bean

data class CompositeDetailAnswerText(
    val detailed_analysis: CompositeDetailedAnalysis?,
    val feedback_summary: CompositeFeedbackSummary?
)
