/*
 * Holds one answer as a string, with its evaluation question id and an integer type.
 */
package com.jalrenex.lib.bean.qa

data class QualitySubmitItem(
    val answer: String,
    val evaluationQuestionId: Int,
    val type: Int
)
