/*
 * Holds filter state in two shapes; every field has a default, so an empty constructor call gives
 * an unset, idle state.
 */
package com.jalrenex.homework.driver

import com.jalrenex.lib.state.LoadingState

// 筛选UiState
sealed class TaskFilterUiState {
    data class FilterState( // 筛选状态
        val loadingState : LoadingState = LoadingState.IDLE,
        val levelID : Int? = null,
        val gradeID : Int? = null,
        val subjectID : Int? = null,
        val classID : Int? = null,
        val homeworkTypeID : Int? = null,
    )

    /**
     * Uses a year and a class number string where FilterState uses grade and class IDs, and has no
     * loading state.
     */
    data class InternalState( // 内部状态
        val levelID : Int? = null,
        val year : Int? = null,
        val subjectID : Int? = null,
        val classNum : String? = null,
        val homeworkType : Int? = null
    )
}
