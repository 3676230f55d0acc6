package com.jalrenex.report.vm.comment

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.entity.QuestionDivEntity
import com.jalrenex.lib.network.manager.ApiLibResourceImpl
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.driver.comment.CommentDetailUiState
import com.jalrenex.report.entity.comment.AnswerStudent
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.entity.comment.RateRangeEntity
import com.jalrenex.report.ui.MultiProgressSegment
import kotlinx.coroutines.flow.MutableStateFlow

// Declares the state flows and observable lists that back the comment detail screen,
// and clears the cached API data when the model is cleared.
class CommentDetailVM(app: Application) : ComposeViewModel(app) {
    val internalState = MutableStateFlow(CommentDetailUiState.InternalState())
    val questionState = MutableStateFlow(CommentDetailUiState.QuestionState())
    val answerStatisticState = MutableStateFlow(CommentDetailUiState.AnswerStatisticState())
    val answerAnalysisState = MutableStateFlow(CommentDetailUiState.AnswerAnalysisState())
    val similarQuestionState = MutableStateFlow(CommentDetailUiState.SimilarQuestionState())
    val mistakeReasonState = MutableStateFlow(CommentDetailUiState.MistakeReasonState())
    val indicatorState = MutableStateFlow(CommentDetailUiState.IndicatorState())
    /**
     * Snapshot-state lists and maps such as this one trigger recomposition on each add or remove,
     * unlike the plain list holding the unfiltered question numbers.
     */
    val indicatorList = mutableStateListOf<FuncEntity>()
    /**
     * Kept private and as a plain list so the UI never observes it. It holds the unfiltered
     * question numbers that questionNumList and subQuestionNumList are built from.
     */
    private val originQuestionNumList = mutableListOf<QuestionNumEntity>()
    val originRateRangeList = mutableStateListOf<RateRangeEntity>()
    val rangeSelectList = mutableStateListOf<Int>()
    val questionNumList = mutableStateListOf<QuestionNumEntity>()
    val subQuestionNumList = mutableStateListOf<QuestionNumEntity>()
    val criteriaState = MutableStateFlow(CommentDetailUiState.CriteriaState())
    val distState = MutableStateFlow(CommentDetailUiState.StudentDistState())
    val distList = mutableStateListOf<AnswerStudent>()
    /**
     * Keyed by a String, with one list of progress segments per key. Replacing the entry for a key
     * recomposes only the readers of that map.
     */
    val levelProgressMap = mutableStateMapOf<String, List<MultiProgressSegment>>()
    private val similarQuestionList = mutableStateListOf<QuestionDivEntity>()

    /**
     * Both API caches are dropped before super.onCleared(), so a later screen fetches fresh data
     * instead of what this screen loaded.
     */
    override fun onCleared() {
        ApiCommentManager.clearCache()
        ApiLibResourceImpl.clearCache()
        super.onCleared()
    }
}
