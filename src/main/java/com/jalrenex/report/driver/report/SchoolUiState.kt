/*
 * Holds the immutable UI state for a school-level exam report, as one sealed hierarchy with a
 * subtype per report section (score overview, combinations, score distribution, online situation,
 * class averages, ratios, grade-to-score table and class balance). Most sections have two types:
 * one carries the current selections, a LoadingState and the built chart options or table, and a
 * matching filter type carries the option lists, the selection being edited and an isShow flag.
 * Because every subtype is a data class, a change is made by copy() into a new value, and equality
 * compares all fields.
 */
package com.jalrenex.report.driver.report

import androidx.compose.ui.unit.IntOffset
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

sealed class SchoolUiState {

    /**
     * Shared screen flags that belong to no single section; scrolling starts enabled and the
     * class-statistics flag starts off.
     */
    data class InternalState(
        val isEnabledScroll: Boolean = true,
        val isStatClass: Boolean = false
    ) : SchoolUiState()

    //考试概况
    data class ScoreGeneralState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null,
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null
    ) : SchoolUiState()

    /**
     * Sits beside ScoreGeneralState and repeats its source field, so the filter can hold a choice
     * of its own while the report keeps the one it last loaded.
     */
    data class ScoreGeneralFilterState(
        val isShow: Boolean = false,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
    ) : SchoolUiState()

    //组合分析
    data class CombinationGeneralState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null,
        val combination: FilterItemEntityV2? = null,
        val table: TableEntityV2? = null,
    ) : SchoolUiState()

    /**
     * Unlike most filter states, this one has a LoadingState of its own, kept apart from
     * CombinationGeneralState's, so the filter's options can be loading while the report's table
     * stays as it is.
     */
    data class CombinationGeneralFilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val combinationFilter: FilterEntityV2? = null,
        val combination: FilterItemEntityV2? = null,
    ) : SchoolUiState()


    //成绩分布
    data class ScoreDistState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val high: Double? = null,
        val low: Double? = null,
        val interval: Double? = null,
        val plot: AAOptions? = null,
    ) : SchoolUiState()

    /**
     * The high, low and interval bounds are Strings that start empty, while ScoreDistState keeps
     * them as nullable Doubles, so moving them between the two needs a parse that can fail on
     * blank or non-numeric text.
     */
    data class ScoreDistFilterState(
        val isShow: Boolean = false,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val high: String = "",
        val low: String = "",
        val interval: String = "",
    ) : SchoolUiState()

    //在线情形
    data class OnlineSituState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val online: FilterItemEntityV2? = null,
        val onlineFilter: FilterEntityV2? = null,
        val chart: AAOptions? = null,
        val table: TableEntityV2? = null,
    ) : SchoolUiState()

    //班级平均分分布
    data class ClassAvgDistState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null,
        val isDesc: Boolean = true,
    ) : SchoolUiState()

    /**
     * Mirrors the category and source selections in ClassAvgDistState; the sort order flag isDesc
     * lives only in the report state and not here.
     */
    data class ClassAvgDistFilterState(
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null
    ) : SchoolUiState()


    //比例情况
    data class RatioSituState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val ratioFilter: FilterEntityV2 = FilterEntityV2.empty(),
        val ratio: FilterItemEntityV2? = null,
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null,
    ) : SchoolUiState()

    /**
     * Has no ratio option list, because the ratio list sits in RatioSituState, where it defaults
     * to FilterEntityV2.empty() and is never null.
     */
    data class RatioSituFilterState(
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null
    ) : SchoolUiState()

    //等第赋分定位表
    data class NceeHierarchyState(
        val loading: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val schoolList: List<Pair<String, Int>> = emptyList(),
        val classNum: String = "",
        val levelName: String = "",
        val studentList: List<String> = emptyList(),
    ) : SchoolUiState()


    //班级均衡度
    data class BalanceState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val subject: FilterItemEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val table: TableEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val classes: Set<FilterItemEntityV2> = emptySet(),
        val combinations: Set<FilterItemEntityV2> = emptySet(),
    ) : SchoolUiState()

    /**
     * Combinations and classes are Sets, so several can be chosen at once and a duplicate pick
     * counts only once; classFilter and techClassFilter both feed the one classes set.
     */
    data class BalanceFilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val combinationFilter: FilterEntityV2? = null,
        val combinations: Set<FilterItemEntityV2> = emptySet(),
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val classFilter: FilterEntityV2? = null,
        val techClassFilter: FilterEntityV2? = null,
        val classes: Set<FilterItemEntityV2> = emptySet(),
    ) : SchoolUiState()

    /**
     * Popup state for a balance table cell: position defaults to IntOffset.Zero, and cellData is
     * untyped, so a reader must check its runtime type before using it.
     */
    data class BalancePopState(
        val isShow: Boolean = false,
        val position: IntOffset = IntOffset.Zero,
        val cellData: Any? = null
    ) : SchoolUiState()
}
