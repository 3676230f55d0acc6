/*
 * Defines the exam-point filter's UI state as two sealed cases. InternalState holds only an
 * integer mode, which defaults to -1. FilterState pairs eight option lists with their chosen
 * items, and only the year, class, subject and student filters also get their own loading state.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

sealed class ExamPointFilterUiState {
    data class InternalState(val mode: Int = -1) : ExamPointFilterUiState()
    /**
     * Every field defaults to IDLE or null, so FilterState() is an empty starting state. Because
     * it is a data class, new states come from copy, and equality compares every field.
     */
    data class FilterState(
        // 筛选器状态
        val yearLoadingState: LoadingState = LoadingState.IDLE,
        val classLoadingState: LoadingState = LoadingState.IDLE,
        val subjectLoadingState: LoadingState = LoadingState.IDLE,
        val stuLoadingState: LoadingState = LoadingState.IDLE,
        // 筛选器数据
        val levelFilter: FilterEntityV2? = null,
        val level: FilterItemEntityV2? = null,
        val classFilter: FilterEntityV2? = null,
        val cls: FilterItemEntityV2? = null,
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val yearFilter: FilterEntityV2? = null,
        val year: FilterItemEntityV2? = null,
        val studentFilter: FilterEntityV2? = null,
        val student: FilterItemEntityV2? = null,
        val timeFilter: FilterEntityV2? = null,
        val time: FilterItemEntityV2? = null,
        val rangeFilter: FilterEntityV2? = null,
        val range: FilterItemEntityV2? = null,
    ) : ExamPointFilterUiState()
}
