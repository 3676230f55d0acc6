/*
 * Holds screen state for a set of report sections as immutable values of one sealed type. Most
 * sections come as a pair: a content state with loading progress, the chosen filter items and the
 * resulting table or chart options, and a filter state with an isShow flag, the available options
 * as FilterEntityV2 and the current pick as FilterItemEntityV2. Every subtype is a data class
 * whose properties all have defaults, so each can be built with no arguments and changed through
 * copy. Because the root is sealed, a when over UnionUiState can be exhaustive without an else
 * branch.
 */
package com.jalrenex.report.driver.report

import androidx.compose.ui.unit.IntOffset
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

sealed class UnionUiState {
    /**
     * Carries screen-wide flags rather than one report's data; isEnabledScroll starts true while
     * every other flag starts false.
     */
    data class InternalState (
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShowSchoolFilter: Boolean = false,
        val isEnabledScroll: Boolean = true,
        /** 是否可以分班统计 */
        val isStatClass: Boolean = false,
        val hasUnionOnline: Boolean = false
    ) : UnionUiState()

    /**
     * Classes and combinations are Sets, so several items can be selected at once, and items equal
     * under FilterItemEntityV2's equals collapse into one; an empty set means nothing is picked.
     */
    data class BalanceState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val category: FilterItemEntityV2? = null,//科别
        val classes: Set<FilterItemEntityV2> = emptySet(),
        val combinations: Set<FilterItemEntityV2> = emptySet(),
    ) : UnionUiState()

    /**
     * The cellData property is typed Any?, so a reader has to check or cast it before use;
     * position starts at IntOffset.Zero while hidden.
     */
    data class BalancePopState(
        val isShow: Boolean = false,
        val position: IntOffset = IntOffset.Zero,
        val cellData: Any? = null
    ) : UnionUiState()

    /**
     * Repeats BalanceState's four selections but also keeps the option list each was taken from,
     * so the panel can show choices that BalanceState does not hold.
     */
    data class BalanceFilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,//科别
        val classFilter: FilterEntityV2? = null,
        val classes: Set<FilterItemEntityV2> = emptySet(),
        val combinationFilter: FilterEntityV2? = null,
        val combinations: Set<FilterItemEntityV2> = emptySet(),
    ) : UnionUiState()

    /**
     * Unlike the other content states, this one keeps the category option list itself, while the
     * dim options live only in TotalCompeteFilterState.
     */
    data class TotalCompeteState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val dim: FilterItemEntityV2? = null,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null
    ) : UnionUiState()

    data class TotalCompeteFilterState(
        val isShow: Boolean = false,
        val dimFilter: FilterEntityV2? = null,
        val dim: FilterItemEntityV2? = null,
    ) : UnionUiState()

    data class CombinationCompeteState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null,
        val combination: FilterItemEntityV2? = null,
        val table: TableEntityV2? = null
    ) : UnionUiState()

    data class CombinationCompeteFilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val combinationFilter: FilterEntityV2? = null,
        val combination: FilterItemEntityV2? = null,
    ) : UnionUiState()

    /**
     * A null rank means no rank has been set.
     */
    data class HighScoreMassState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null,
        val plot: AAOptions? = null,
        val rank: Int? = null,
    ) : UnionUiState()

    /**
     * Keeps rank as a String defaulting to an empty string, whereas HighScoreMassState holds an
     * Int?, so moving a value between the two needs a conversion.
     */
    data class HighScoreMassFilterState(
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val rank: String = "",
    ) : UnionUiState()

    data class SubjectCompeteState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val subject: FilterItemEntityV2? = null,
        val table: TableEntityV2? = null,
    ) : UnionUiState()

    data class SubjectCompeteFilterState(
        val isShow: Boolean = false,
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null
    ) : UnionUiState()

    /**
     * Tracks four separate selections; ClassCompeteFilterState pairs each one with its own option
     * list.
     */
    data class ClassCompeteState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val dim: FilterItemEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val label: FilterItemEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null
    ) : UnionUiState()

    data class ClassCompeteFilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val labelFilter: FilterEntityV2? = null,
        val label: FilterItemEntityV2? = null,
        val dimFilter: FilterEntityV2? = null,
        val dim: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
    ) : UnionUiState()

    /**
     * The values high, low and interval are nullable, with null meaning unset; nothing here
     * enforces low below high or a positive interval.
     */
    data class ScoreDistState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val high: Int? = null,
        val low: Int? = null,
        val interval: Int? = null,
        val plot: AAOptions? = null,
    ) : UnionUiState()

    /**
     * Uses the same text-versus-Int split as HighScoreMassFilterState, applied to all three
     * bounds.
     */
    data class ScoreDistFilterState(
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val high: String = "",
        val low: String = "",
        val interval: String = "",
    ) : UnionUiState()

}
