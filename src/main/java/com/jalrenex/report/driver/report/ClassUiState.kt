/*
 * Holds immutable UI state snapshots for a class report screen, one data class per report section
 * and, for several sections, a separate one for its filter dialog. Section states pair the chosen
 * filter items with the loaded result, either a TableEntityV2, AAOptions chart settings, or both,
 * plus a LoadingState. Filter-dialog states pair each FilterEntityV2 option list with the item
 * currently picked in it, and an isShow flag for visibility. Every field has a default (IDLE,
 * null, false or an empty list), so a fresh instance means nothing loaded and nothing selected.
 */
package com.jalrenex.report.driver.report

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

/**
 * Being sealed, every subtype is listed here, so a `when` over ClassUiState can cover all cases
 * without an else branch. Each nested class is a data class, so a change is made by building a new
 * instance with copy rather than mutating fields.
 */
sealed class ClassUiState {
    // 年级成绩概括
    data class ScoreGeneralState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null, // 科类
        val combination: FilterItemEntityV2? = null, // 排名项目
        val source: FilterItemEntityV2? = null, // 数据来源
        val table: TableEntityV2? = null,
    ) : ClassUiState()

    // 年级成绩概括Filter的对话框
    data class ScoreGeneralFilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false, // 是否显示
        val categoryFilter: FilterEntityV2? = null, // 科类
        val category: FilterItemEntityV2? = null,
        val combinationFilter: FilterEntityV2? = null, // 排名项目
        val combination: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null, // 数据来源
        val source: FilterItemEntityV2? = null,
    ) : ClassUiState()

    // 学生层次结构
    data class NceeHierarchyState(
        val loading: LoadingState = LoadingState.IDLE,
        val categoryFilter: FilterEntityV2? = null, // 科类
        val category: FilterItemEntityV2? = null,
        val schoolList: List<Pair<String, Int>> = emptyList()
    ) : ClassUiState()

    // 尖子生
    data class TopStuState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null, // 数据来源
        val table: TableEntityV2? = null,
    ) : ClassUiState()

    // 尖子生Filter的对话框
    data class TopStuFilterState(
        val isShow: Boolean = false, // 是否显示
        val sourceFilter: FilterEntityV2? = null, // 数据来源
        val source: FilterItemEntityV2? = null,
    ) : ClassUiState()

    // 各科各层分数段比率
    data class RatioState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val category: FilterItemEntityV2? = null, // 科类
        val source: FilterItemEntityV2? = null, // 数据来源
        val plot: AAOptions? = null
    ) : ClassUiState()
    // 各科各层分数段比率Filter的对话框
    data class RatioFilterState(
        val isShow: Boolean = false, // 是否显示
        val categoryFilter: FilterEntityV2? = null, // 科类
        val category: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null, // 数据来源
        val source: FilterItemEntityV2? = null,
    ) : ClassUiState()

    // 各科成绩分布
    data class SubjectAvgDistState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val source: FilterItemEntityV2? = null, // 数据来源
        val plot: AAOptions? = null,
        val table: TableEntityV2? = null,
    ) : ClassUiState()
    /**
     * Dialog state for the subject distribution filter: sourceFilter supplies the choices and
     * source is the pick. This source is a separate field from SubjectAvgDistState.source, so the
     * dialog's pick and the section's pick can differ. Hidden by default.
     */
    data class SubjectAvgDistFilterState(
        val isShow: Boolean = false, // 是否显示
        val sourceFilter: FilterEntityV2? = null, // 数据来源
        val source: FilterItemEntityV2? = null,
    ) : ClassUiState()

    // 知识点分析模块状态类
    data class KnowledgeAnalysisState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val table: TableEntityV2? = null
    )  : ClassUiState()

    // 优劣势学科
    data class ProsConsSubjectsState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val plot: AAOptions? = null,
    ) : ClassUiState()
}
