/*
 * Defines five immutable state holders under one sealed parent, so a when over
 * ExamPointAnalUiState can cover every subtype without an else branch. Every property has a
 * default, so each state can be built with no arguments and later changed through the data-class
 * copy(), which also gives value equality for comparing old and new states. KnowledgeState and
 * QuestionState each keep a page counter next to a PagingState. The two filter states hold, per
 * dimension, a nullable FilterEntityV2 and a nullable FilterItemEntityV2, plus an isShow flag.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.PagingState
import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity

/**
 * Non-null Int fields such as mode, tabIndex, kngPage and quPage default to -1, while optional ids
 * default to null. KnowledgeState and QuestionState each carry their own sortID and rateID, so
 * setting one leaves the other unchanged. Because kngSelectedSet is a Set, adding an ExamKngEntity
 * that equals one already present keeps its size the same.
 */
sealed class ExamPointAnalUiState {
    /**
     * 内部参数
     */
    data class InternalState(
        val mode: Int = -1,
        val title: String = "",
        val levelID: Int? = null,
        val year: Int? = null,
        val gradeID: Int? = null,
        val clsNum: String? = null,
        val studentID: Int? = null,
        val studentName: String? = null,
        val subjectID: Int? = null,
        val timeID: Int? = null,
        val tabIndex: Int = -1,
        val isShowFilter: Boolean = false,
        val tabList: List<String> = emptyList(),
    ) : ExamPointAnalUiState()

    /**
     * 知识列表数据
     */
    data class KnowledgeState(
        val isSelectMode: Boolean = false,
        val menuID: Int? = null,
        val freqID: Int? = null,
        val sortID: Int? = null,
        val rateID: Int? = null,
        val kngSelectedSet: Set<ExamKngEntity> = emptySet(),
        val kngTitles: List<String> = emptyList(),
        val kngList: List<ExamKngEntity> = emptyList(),
        val kngPage: Int = -1,
        val kngPagingState: PagingState = PagingState.IDLE,
    ) : ExamPointAnalUiState()

    /**
     * 知识点筛选参数
     *
     * 目录，频次，排序，掌握度
     */
    data class KngFilterState(
        val isShow: Boolean = false,
        val menuFilter: FilterEntityV2? = null,
        val freqFilter: FilterEntityV2? = null,
        val sortFilter: FilterEntityV2? = null,
        val rateFilter: FilterEntityV2? = null,
        val menu: FilterItemEntityV2? = null,
        val freq: FilterItemEntityV2? = null,
        val sort: FilterItemEntityV2? = null,
        val rate: FilterItemEntityV2? = null,
    ) : ExamPointAnalUiState()

    /**
     * 题目掌握分析数据
     */
    data class QuestionState(
        val quPagingState: PagingState = PagingState.IDLE,
        val quPage: Int = -1,
        val sortID: Int? = null,
        val quType: String? = null,
        val rateID: Int? = null,
    ) : ExamPointAnalUiState()

    /**
     * 题目排序筛选参数
     *
     * 排序，类型，掌握度
     */
    data class QuFilterState(
        val isShow: Boolean = false,
        val sortFilter: FilterEntityV2? = null,
        val typeFilter: FilterEntityV2? = null,
        val rateFilter: FilterEntityV2? = null,
        val sort: FilterItemEntityV2? = null,
        val type: FilterItemEntityV2? = null,
        val rate: FilterItemEntityV2? = null,
    ) : ExamPointAnalUiState()
}
