/*
 * Holds the review screen's state as four immutable data-class variants under one sealed base, so
 * a `when` over them can be exhaustive. Every field has a default, so a no-argument instance is a
 * usable starting state, with -1 meaning an ID not yet set.
 */
package com.jalrenex.audit.driver

import com.jalrenex.audit.enums.AuditStatus
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

/**
 * 作用：审阅UiState
 */
sealed class AuditUiState {
    /**
     * Before a paper is loaded, the ID stays -1 and the status starts as PROCESSING.
     */
    data class InternalState(
        val examPaperID: Int = -1,
        val subjectName: String = "",
        val status: AuditStatus = AuditStatus.PROCESSING
    ) : AuditUiState()

    /**
     * With the default empty tabList, tabIndex 0 refers to no item.
     */
    data class DetailState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val tabList: List<FilterItemEntityV2> = listOf(),
        val tabIndex: Int = 0
    ) : AuditUiState()

    /**
     * Both position flags default to false, so a fresh state counts as neither the first nor the
     * last question.
     */
    data class QuestionState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val detailID: Int = -1,
        val wholeReadCount: Int = 0,
        val wholeWorkload: Int = 0,
        val originQuestionDiv: String = "",
        val questionType: String = "",
        val difficulty: String = "",
        val knowledgeList: List<String> = listOf(),
        val reasonLimit: Int = 200,
        val isFirstQuestion: Boolean = false,
        val isLastQuestion: Boolean = false
    ) : AuditUiState()

    /**
     * A questionID of -1 means no question is bound yet.
     */
    data class InputState(
        val questionID: Int = -1,
        val content: String = ""
    ) : AuditUiState()
}
