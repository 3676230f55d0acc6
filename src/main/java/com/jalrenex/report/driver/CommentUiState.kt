/*
 * Holds immutable UI state for the comment report under one sealed parent. Every field has a
 * default, so each state can be built empty and later changed through the data class copy. Integer
 * IDs default to -1 and text fields to empty strings.
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.QuestionNumEntity

/**
 * Because the class is sealed, a when over CommentUiState is exhaustive once it covers the five
 * nested classes that extend it.
 */
sealed class CommentUiState {

    /**
     * isObjective and isItemScore are separate flags. currentQuestionNum stays null and questionID
     * stays -1 until copy sets them.
     */
    data class QuestionState(
        val loading: LoadingState = LoadingState.IDLE,
        val currentQuestionNum: QuestionNumEntity? = null,
        val questionID: Int = -1,
        val isObjective: Boolean = false,// false: 非客观题 true: 客观题
        val isItemScore: Boolean = false,// false: 不是细目评分 true: 是细目评分
        val questionDiv: String = "",
        val materialDiv: String = "",
        val knowledge: List<String> = emptyList(),
        val classAvgRate: String = "",
        val gradeAvgRate: String = "",
        val isExpand: Boolean = false,
    ) : CommentUiState()
    /**
     * 内部状态
     */
    data class InternalState(
        val statID: Int = -1,
        val examID: Int = -1,
        val examPaperID: Int = -1,
        val classNum: String = "",
        val subjectID: Int = -1,
        val type: Int = -1,
        val questionNum: String = "",
        val sheetDetailID: Int = -1,
        val markInfoPointID: Int = -1,
        val rangeSet: Set<Int> = setOf()
    ) : CommentUiState()

    /**
     *  相似题
     */
    data class SimilarQuestionState(
        val isExpand: Boolean = false,
        val question: String = "",
        val answer: String = "",
        val analysis: String = "",
        val analyse: String = "",
        val ability: String = ""
    ) : CommentUiState()

    /**
     * 答案解析
     */
    data class AnswerAnalysisState(
        val isSimilar: Boolean = false,
        val question: String = "",
        val answer: String = "",
        val analysis: String = "",
        val analyse: String = "",
        val ability: String = ""
    ) : CommentUiState()

    /**
     * 指示器状态
     */
    data class IndicatorState(val currentIndex: Int = 1) : CommentUiState()

    /**
     * Unlike its siblings, this class does not extend CommentUiState, so it can never be a when
     * branch on that type.
     */
    data class AnswerStatisticState(
        val answer: String = "",
        val statisticList: List<AnswerStatisticEntity> = emptyList()
    )
}
