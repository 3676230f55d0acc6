/*
 * Defines the immutable state for a screen about exam knowledge-point details, split into two data
 * classes under one sealed parent. InternalState holds query parameters, sorting, score-rate
 * values, tab and mastery lists, and loading flags. FilterState holds the filter option sets and
 * their chosen items. A change means building a new instance, for example with the generated copy.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.PagingState

/**
 * Sealed, so subclasses must share this module and package, and when expressions over it can be
 * checked for exhaustiveness.
 */
sealed class ExamKngDetailUiState {
    /**
     * Nullable IDs start as null; mode, sortType, sortOrder and tabIndex default to -1, and
     * pageLoading starts as PagingState.IDLE.
     */
    data class InternalState(
        val mode: Int = -1,
        val levelID: Int? = null,
        val year: Int? = null,
        val gradeID: Int? = null,
        val subjectID: Int? = null,
        val subjectName: String? = null,
        val timeID: Int? = null,
        val rangeID: Int? = null,
        val classType: Int? = null,
        val clsNum: String? = null,
        val studentID: Int? = null,
        val studentName: String? = null,
        val examPaperIDs: String? = null,
        val knowledgeID: String? = null,
        val knowledgeName: String? = null,
        val questionType: String? = null,
        val rate: Int? = null,
        val sortType: Int = -1,
        val sortOrder: Int = -1,
        val scoreRateMax: Double = 0.0,
        val scoreRateMin: Double = 0.0,
        val scoreRate: String = "",
        val freq: String = "",
        val finalFreq: String = "",
        val tabList: List<String> = emptyList(),
        val tabIndex: Int = -1,
        val masteredList: List<String> = emptyList(),
        val unmasterdList: List<String> = emptyList(),
        val isGraspExpand: Boolean = false,
        val isLoadingDetail: Boolean = false,
        val isLoadingInfo: Boolean = false,
        val pageLoading: PagingState = PagingState.IDLE,
        val bucketID: Int? = null,
        val bucketCount: Int = 0,
    ) : ExamKngDetailUiState()

    /**
     * Each FilterEntityV2 field is paired with a same-topic FilterItemEntityV2 field, such as
     * timeFilter with time, and all start as null.
     */
    data class FilterState(
        val isShow: Boolean = false,
        val timeFilter: FilterEntityV2? = null,
        val sortFilter: FilterEntityV2? = null,
        val typeFilter: FilterEntityV2? = null,
        val rateFilter: FilterEntityV2? = null,
        val time: FilterItemEntityV2? = null,
        val sort: FilterItemEntityV2? = null,
        val type: FilterItemEntityV2? = null,
        val rate: FilterItemEntityV2? = null,
    ) : ExamKngDetailUiState()
}
