/*
 * Defines immutable UI state snapshots for a course report, split into filter states and content
 * states. Filter states pair option lists with the chosen item and a visibility flag. Content
 * states carry the chosen items with the loaded table or chart. Every field has a default, so a
 * no-argument instance is idle, hidden and empty.
 */
package com.jalrenex.report.driver.report

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

/**
 * Sealed, so a `when` over these states can be exhaustive without an else branch.
 */
sealed class CourseUiState {

    /**
     * Holds three option lists with their selections, and the only filter state with a loading
     * state.
     */
    data class ScoreGeneralFilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val combinationFilter: FilterEntityV2? = null,
        val combination: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null
    ) : CourseUiState()

    data class KnowledgeAnalysisState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null
    ) : CourseUiState()

    /**
     * Repeats the chosen filters so the table can be tied to the selection that produced it.
     */
    data class ScoreGeneralState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null,
        val combination: FilterItemEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val table: TableEntityV2? = null
    ) : CourseUiState()

    /**
     * Holds a chart options object instead of a table.
     */
    data class RatioState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val plot: AAOptions? = null
    ) : CourseUiState()

    /**
     * Has no loading state, unlike the score filter.
     */
    data class RatioFilterState(
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null
    ) : CourseUiState()

    /**
     * Has a single source filter and no loading state.
     */
    data class TopStuFilterState(
        val isShow: Boolean = false,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null
    ) : CourseUiState()

    /**
     * Keeps only the source selection alongside its table.
     */
    data class TopStuState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null,
        val table: TableEntityV2? = null
    ) : CourseUiState()
}
