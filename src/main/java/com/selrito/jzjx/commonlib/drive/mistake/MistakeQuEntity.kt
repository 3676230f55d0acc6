/*
 * Holds one question's title, description, content, answer and analysis, plus display state
 * defaulting to not correct, IDLE and no options.
 */
package com.selrito.jzjx.commonlib.drive.mistake

import com.jalrenex.lib.state.LoadingState

/**
 * id may be null while uid and questionID are required; only the last three fields can be omitted.
 */
data class MistakeQuEntity(
    val id: Int?,
    val isHomework: Boolean,
    val uid: Int,
    val title:String,
    val desc: String,
    val questionID: Int,
    val div: String,
    val answer: String?,
    val analysis: String?,
    val analyse: String?,
    val ability: String?,
    val source: String?,
    val rate: String?,

    val isCorrect: Boolean = false,
    val loadingState: LoadingState = LoadingState.IDLE,
    val optIDList: List<Pair<Boolean, Int>> = emptyList(),
)
