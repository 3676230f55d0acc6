/*
 * Holds one exam question as an immutable record: its ids, answer and analysis texts, rate, time
 * and source strings, homework flag and loading state, changed only through copy().
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.state.LoadingState

/**
 * Only webHeight (-1), loadingState (IDLE) and optIDList (empty) have defaults, so every other
 * field, even the nullable texts, must be passed.
 */
data class ExamKngDetailQuestionEntity(
    val uid: Int,
    val quID: Int,
    val quDiv: String,
    val answer: String?,
    val analysis: String?,
    val analyse: String?,
    val ability: String?,
    val webHeight: Int = -1,
    val rate: String,
    val time: String,
    val source: String,
    val isHomework: Boolean,
    val loadingState: LoadingState = LoadingState.IDLE,
    val optIDList: List<Pair<Boolean, Int>> = emptyList()
)
