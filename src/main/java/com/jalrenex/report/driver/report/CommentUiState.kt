/*
 * Groups per-section UI states as immutable data classes under one sealed parent, so a when over
 * CommentUiState can be exhaustive; each starts at LoadingState.IDLE, and every table, plot or
 * sort field defaults to null.
 */
package com.jalrenex.report.driver.report

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

sealed class CommentUiState {
    /**
     * Holds a table and a chart option side by side; isTable defaults to true, and sort and
     * sortColumn stay null until a new instance or copy sets them.
     */
    data class ClassScoreRateState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isTable: Boolean = true,
        val table: TableEntityV2? = null,
        val plot: AAOptions? = null,
        val sort: Sort? = null,
        val sortColumn: Int? = null
    ) : CommentUiState()

    data class DifficultyAnalysisState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null
    ) : CommentUiState()

    data class KeyPointCommentQuestionState(
        val loadingState: LoadingState = LoadingState.IDLE
    ) : CommentUiState()

    data class EvolutionAreaState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isExpand: Boolean = false,
        val table: TableEntityV2? = null
    ) : CommentUiState()

    /**
     * Like KeyPointCommentQuestionState it carries no content, only loading state and an isExpand
     * flag that defaults to false.
     */
    data class TrainingQuestionState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isExpand: Boolean = false
    ) : CommentUiState()

    data class ClassCommentState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null
    ) : CommentUiState()
}
