/*
 * Sealed subtypes hold the screen's state: InternalState mirrors Init's identifiers, QuestionState
 * adds loading status, a sheet URL and answer and analysis text, and WholeState holds just an
 * answer and scores.
 */
package com.jalrenex.homework.driver

import com.jalrenex.lib.state.LoadingState

sealed class StuCmtQuestionDetailUiState {

    /**
     * questionNum is non-null here and defaults to empty, while Init allows null.
     */
    data class InternalState(
        val scoreMode: Int = -1,

        val homeworkID: Int = -1,

        val sheetDetailID: Long = -1,

        val studentID: Int = -1,

        val questionNum: String = "",     // 题号

        val isWhole: Boolean = false
    ) : StuCmtQuestionDetailUiState()

    /**
     * Scores default to "-", unlike WholeState's empty strings.
     */
    data class QuestionState(
        val loading: LoadingState = LoadingState.IDLE,
        val currentScore: String = "-",
        val totalScore: String = "-",
        val sheetUrl: String = "",
        val answerDiv: String = "",
        val analysisDiv: String = "",
    ) : StuCmtQuestionDetailUiState()

    data class WholeState(
        val answer: String = "",
        val currentScore: String = "",
        val totalScore: String = "",
    ) : StuCmtQuestionDetailUiState()
}
