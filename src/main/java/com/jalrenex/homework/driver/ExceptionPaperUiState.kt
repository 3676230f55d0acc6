/*
 * Splits the screen state into four immutable data classes under one sealed parent, so a `when`
 * over the subtypes can be exhaustive. Every field has a default, so each subtype can be built
 * with no arguments and then changed with copy.
 */
package com.jalrenex.homework.driver

import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.state.LoadingState

sealed class ExceptionPaperUiState {

    data class InternalState(
        val homeworkID: Int = -1,
        val role: Int = -1,
        val classNum: String = "",
        val numberCount: Int = 0,
    ) : ExceptionPaperUiState()

    data class SheetState(
        val loading: LoadingState = LoadingState.IDLE,
        val sortSpanCount: Int = 3,
    ) : ExceptionPaperUiState()

    /**
     * currentIndex starts at 0 and id at -1, the same default that InternalState uses for
     * homeworkID and role.
     */
    data class StudentState(
        val loading: LoadingState = LoadingState.IDLE,
        val currentIndex: Int = 0,
        val id: Int = -1,
        val groupID: String = "",
        val name: String = "",
        val number: String = "",
        val status: RecognitionStatus = RecognitionStatus.NORMAL,
    ) : ExceptionPaperUiState()

    /**
     * The four Boolean flags are independent, and nothing here stops more than one from being true
     * at once.
     */
    data class HandleState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShowSort: Boolean = false,
        val isShowDelete: Boolean = false,
        val isShowClaim: Boolean = false,
        val claimID: Int = -1,
        val claimName: String = "",
        val claimNumber: String = "",
        val claimClassNum: String = "",
        val isShow: Boolean = false,
        val inputValue: String = "",
        val message: String = "",
    ) : ExceptionPaperUiState()
}
