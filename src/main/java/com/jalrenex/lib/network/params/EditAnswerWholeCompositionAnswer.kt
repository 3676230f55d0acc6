/*
 * Nested payload of EditAnswerWholeParam: an overall score, a comment and per-title scores.
 */
package com.jalrenex.lib.network.params

data class EditAnswerWholeCompositionAnswer(
    val answerOrScore: Double?,
    val generalComment: String?,
    val list: List<EditAnswerWholeItem>?
)
