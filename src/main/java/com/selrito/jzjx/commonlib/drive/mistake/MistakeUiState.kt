/*
 * Defines immutable state snapshots for a screen, split into two cases: one for the filter panel
 * and one for the query and paging conditions. The filter case pairs each option group with the
 * item currently picked from it, and adds a loading state and a visibility flag. The query case
 * defaults its integer IDs to -1 and its optional fields to null. Both cases are data classes, so
 * a change is made by copying with new values rather than by mutation.
 */
package com.selrito.jzjx.commonlib.drive.mistake

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState

/**
 * The class is sealed and has exactly two subclasses, so a when over a MistakeUiState value can
 * cover both cases without an else branch.
 */
sealed class MistakeUiState {

    /**
     * 筛选状态
     */
    data class FilterState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val subjectFilter: FilterEntityV2? = null,
        val sortTypeFilter: FilterEntityV2? = null,
        val sortOrderFilter: FilterEntityV2? = null,
        val timeFilter: FilterEntityV2? = null,
        val highRateFilter: FilterEntityV2? = null,
        val lowRateFilter: FilterEntityV2? = null,
        val questionTypeFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val sortType: FilterItemEntityV2? = null,
        val sortOrder: FilterItemEntityV2? = null,
        val time: FilterItemEntityV2? = null,
        val highRate: FilterItemEntityV2? = null,
        val lowRate: FilterItemEntityV2? = null,
        val questionType: FilterItemEntityV2? = null,
    ) : MistakeUiState()

    /**
     * 内部查询条件与分页状态
     */
    data class InternalState(
        val levelID: Int? = null,
        val gradeID: Int = -1,
        val classNum: String? = null,
        val studentID: Int = -1,
        val status: FilterItemEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val sortTypeID: Int = -1,
        val sortOrderID: Int = -1,
        val timeID: Int = -1,
        val rateMax: Double? = null,
        val rateMin: Double? = null,
        val questType: String? = null,
        val bucketID: Int? = null,
        val bucketCount: Int = 0,
        val pagingState: PagingState = PagingState.IDLE,
    ) : MistakeUiState()
}
