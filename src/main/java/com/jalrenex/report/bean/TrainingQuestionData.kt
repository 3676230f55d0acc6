/*
 * Holds one question's text, answer, analysis and ability; every field is nullable, and the
 * score-rate fields accept any type.
 */
package com.jalrenex.report.bean

data class TrainingQuestionData(
	val ability: String?,
	val analyse: String?,
	val analysis: String?,
	val answer: String?,
	val classScoreRate: Any?,
	val examQuestionNumber: Any?,
	val gradeScoreRate: Any?,
	val question: String?,
	val questionId: Int?,
	val questionOrder: String?,
	val studentScoreRate: Any?
)
