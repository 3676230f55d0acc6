/*
 * One per-title entry in EditAnswerWholeCompositionAnswer, pairing a titleId with its score.
 */
package com.jalrenex.lib.network.params

data class EditAnswerWholeItem(
    val answerOrScore: Double?,
    val titleId: Int?
)
