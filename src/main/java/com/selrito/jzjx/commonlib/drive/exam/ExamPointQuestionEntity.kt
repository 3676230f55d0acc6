/*
 * Holds one exam question's content, answer, analysis and source details, along with display state
 * that starts from default values.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.state.LoadingState

/**
 * Callers must pass every field except webHeight and the last three; copy() changes state without
 * rebuilding the rest.
 */
data class ExamPointQuestionEntity(
    val uid: Int,
    val quID: Int,

    val div: String,
    val answer: String?,
    val analysis: String?,
    val analyse: String?,

    val ability: String?,

    val rate: String,
    val time: String,
    val source: String,

    val webHeight: Int = -1,
    val isHomework: Boolean,

    val isCorrect: Boolean = false,
    val loadingState: LoadingState = LoadingState.IDLE,
    val optIDList: List<Pair<Boolean, Int>> = emptyList(),
)
