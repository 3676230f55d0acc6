/*
 * Immutable UI state holders for a multi-section research report screen, grouped under one sealed
 * base. Most numbered sections pair a filter state with a content state. The filter state holds a
 * visibility flag, the offered option lists (FilterEntityV2) and the chosen items
 * (FilterItemEntityV2). The content state holds a LoadingState, the selections it was built for,
 * and an AAOptions chart and/or a TableEntityV2. All classes are data classes whose defaults mean
 * idle and empty, so each update makes a new instance with copy.
 */
package com.jalrenex.report.driver.report

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

/**
 * Because the base is sealed, every `when` over ResearchUiState that has no else branch must list
 * each subclass, so adding a state class means updating those expressions. InternalState starts
 * with no subject ID, an empty name, scrolling enabled and isStatClass false.
 */
sealed class ResearchUiState {
    data class InternalState(
        val subjectID: Int? = null,
        val subjectName: String = "",
        val isEnabledScroll: Boolean = true,
        val isStatClass: Boolean = false,
    ) : ResearchUiState()


    // ---- 1 成绩概况 ----
    data class ScoreGeneralState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null,
    ) : ResearchUiState()

    // ---- 2 成绩分布 ----
    data class ScoreDistFilterState(
        val isShow: Boolean = false,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val high: String = "",
        val low: String = "",
        val interval: String = ""
    ) : ResearchUiState()

    /**
     * high, low and interval are Double? here but String in ScoreDistFilterState, so filter text
     * must be converted before it is stored. A null value means no bound or step is set.
     */
    data class ScoreDistState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null,
        val high: Double? = null,
        val low: Double? = null,
        val interval: Double? = null,
        val plot: AAOptions? = null
    ) : ResearchUiState()


    // ---- 3 班级得分 ----
    data class ClassSubjectAvgFilterState(
        val isShow: Boolean = false,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
    ) : ResearchUiState()

    /**
     * isDesc starts true. source and classType here are copies separate from the ones in
     * ClassSubjectAvgFilterState, so changing one does not change the other.
     */
    data class ClassSubjectAvgState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null,
        val isDesc: Boolean = true,
    ) : ResearchUiState()


    // ---- 4结构性质 ----
    data class RatioSituFilterState(
        val isShow: Boolean = false,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
    ) : ResearchUiState()

    /**
     * Unlike source and classType, the ratio selection and its option list sit in this content
     * state rather than in RatioSituFilterState, so they are updated together with the chart and
     * table.
     */
    data class RatioSituState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val ratio: FilterItemEntityV2? = null,
        val ratioFilter: FilterEntityV2? = null,
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null,
    ) : ResearchUiState()


    // ---- 5上线情况 ----
    data class OnlineSituFilterState(
        val isShow: Boolean = false,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
    ) : ResearchUiState()

    /**
     * The online choice and its options exist only here. classType and classTypeFilter also appear
     * in OnlineSituFilterState as separate values.
     */
    data class OnlineSituState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val onlineFilter: FilterEntityV2? = null,
        val online: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null,
    ) : ResearchUiState()


    // ---- 6尖子生 ----
    data class TopStudentFilterState(
        val isShow: Boolean = false,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
    ) : ResearchUiState()

    /**
     * The chart field is named chart rather than plot as in the other sections. The top choice and
     * its option list are kept beside the data they select.
     */
    data class TopStudentState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val top: FilterItemEntityV2? = null,
        val topFilter: FilterEntityV2? = null,
        val chart: AAOptions? = null,
        val table: TableEntityV2? = null,
    ) : ResearchUiState()


    // ---- 7试卷分析 ----
    data class PaperAnalysisState(
        val difficulty: Double? = null,
        val discrimination: Double? = null,
        val reliability: Double? = null,
        val difficultyTable: TableEntityV2? = null,
        val discriminationTable: TableEntityV2? = null,
    ) : ResearchUiState()


    // ---- 8 班级得分率 ----
    data class ClassScoreRateFilterState(
        val isShow: Boolean = false,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val questionFilter: FilterEntityV2? = null,
        val question: FilterItemEntityV2? = null,
    ) : ResearchUiState()

    /**
     * This section carries only a table, with no chart, and is keyed by both classType and
     * question.
     */
    data class ClassScoreRateState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val classType: FilterItemEntityV2? = null,
        val question: FilterItemEntityV2? = null,
        val scoreRateTable: TableEntityV2? = null,
    ) : ResearchUiState()

    // ---- 9 题目诊断 ----
    data class DiagnoseFilterState(
        val isShow: Boolean = false,
        val question: FilterItemEntityV2? = null,
        val questionFilter: FilterEntityV2? = null,
    ) : ResearchUiState()

    /**
     * The question selection is stored alongside diagnoseTable so the table can be matched to the
     * question it was loaded for.
     */
    data class DiagnoseState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val question: FilterItemEntityV2? = null,
        val diagnoseTable: TableEntityV2? = null,
    ) : ResearchUiState()

    /**
     * The subject picker has only a visibility flag, the option list and the chosen item. It has
     * no LoadingState and no content of its own.
     */
    data class SubjectFilterState(
        val isShow: Boolean = false,
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
    ) : ResearchUiState()
}
