/*
 * Two state shapes share one sealed parent: IndicatorState covers indicator titles, selection and
 * loading, while InternalState holds four MarkTaskExamEntity lists and the info dialog flag.
 */
package com.selrito.jzjx.commonlib.drive.mark

import com.jalrenex.lib.state.LoadingState

sealed class MarkTaskUiState {
    /**
     * Starts with no titles, index 0, route "one_two" and an IDLE loading state.
     */
    data class IndicatorState(
        val indicatorTitles: List<Pair<String, String>> = emptyList(),
        val currentIndex: Int = 0,
        val currentRoute: String = "one_two",
        val loadingState: LoadingState = LoadingState.IDLE
    ) : MarkTaskUiState()

    data class InternalState(
        val subjectTaskList: List<MarkTaskExamEntity> = emptyList(),
        val threeTaskList: List<MarkTaskExamEntity> = emptyList(),
        val arbitrationList: List<MarkTaskExamEntity> = emptyList(),
        val optionalList: List<MarkTaskExamEntity> = emptyList(),
        val isShowInfoDialog: Boolean = false,
    ) : MarkTaskUiState()
}
