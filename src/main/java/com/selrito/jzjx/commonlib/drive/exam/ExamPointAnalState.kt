/*
 * Groups five immutable data classes under one sealed parent, so a consumer can switch over them
 * exhaustively with when and derive updated values through the generated copy. Every property has
 * a default, so each state can be built with no arguments: lists start empty, counts at zero,
 * flags false, most identifiers null and a few integers at -1.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.PagingState

sealed class ExamPointAnalState {

    /**
     * Holds loading status, selection identifiers and tab data in one value; mode and tabIndex are
     * non-null and default to -1, unlike the nullable identifiers beside them, and bucketCount
     * starts at 0 while bucketID is null.
     */
    data class InternalState(
        val questionLoading: PagingState = PagingState.IDLE,
        val mode: Int = -1,
        val title: String = "", //页面标题
        val pagingEnabled: Boolean = false,
        val levelID: Int? = null,
        val year: Int? = null,
        val gradeID: Int? = null,
        val classType: Int? = null,
        val clsNum: String? = null,
        val studentID: Int? = null,
        val studentName: String? = null,
        val subjectID: Int? = null,
        val subjectName: String? = null,
        val timeID: Int? = null,
        val rangeID: Int? = null,
        val tabIndex: Int = -1,
        val isShowFilter: Boolean = false,

        val tabList: List<String> = emptyList(),
        val bucketID: Int? = null,
        val bucketCount: Int = 0
    ) : ExamPointAnalState()

    /**
     * The menu, freq, sort and rate IDs are nullable Ints that line up by name with the item pairs
     * in KngFilterState.
     */
    data class KnowledgeState(
        val isSelectMode: Boolean = false,
        val isAllSelected: Boolean = false,

        val menuID: Int? = null,
        val freqID: Int? = null,
        val sortID: Int? = null,
        val rateID: Int? = null,

        val kngTitles: List<String> = emptyList()
    ) : ExamPointAnalState()

    /**
     * quPage is non-null with default -1; quType is a String while sortID and rateID are Ints.
     */
    data class QuestionState(
        val quPage: Int = -1,

        val sortID: Int? = null,
        val quType: String? = null,
        val rateID: Int? = null
    ) : ExamPointAnalState()

    /**
     * Each FilterEntityV2 field has a FilterItemEntityV2 field with the same prefix, such as
     * menuFilter with menu; all default to null, so a copy that sets one leaves its partner
     * unchanged.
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
        val rate: FilterItemEntityV2? = null
    ) : ExamPointAnalState()

    /**
     * Follows the KngFilterState layout with sort, type and rate pairs and no menu or freq pair.
     */
    data class QuFilterState(
        val isShow: Boolean = false,
        val sortFilter: FilterEntityV2? = null,
        val typeFilter: FilterEntityV2? = null,
        val rateFilter: FilterEntityV2? = null,

        val sort: FilterItemEntityV2? = null,
        val type: FilterItemEntityV2? = null,
        val rate: FilterItemEntityV2? = null
    ) : ExamPointAnalState()
}
