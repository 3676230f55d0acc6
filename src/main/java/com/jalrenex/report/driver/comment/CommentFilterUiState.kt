/*
 * Splits the comment filter screen's state into three separate variants: identifiers and mode,
 * exam text to display, and filter loading data.
 */
package com.jalrenex.report.driver.comment

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

sealed class CommentFilterUiState {
    data class InternalState(
        val mode: Int = 1,
        val isState: Boolean = true,
        val statID: Int = -1,
        val examID: Int = -1,
    ) : CommentFilterUiState()

    data class InfoState(
        val examName: String = "",
        val grade: String = "",
        val time: String = "",
    ) : CommentFilterUiState()

    /**
     * Pairs each offered option list (FilterEntityV2) with a chosen item (FilterItemEntityV2);
     * classFilter and techClassFilter share the single cls selection, and every field starts as
     * null.
     */
    data class FilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val schoolFilter: FilterEntityV2? = null,
        val school: FilterItemEntityV2? = null,
        val classTypeFilter: FilterEntityV2? = null,
        val classType: FilterItemEntityV2? = null,
        val classFilter: FilterEntityV2? = null,
        val techClassFilter: FilterEntityV2? = null,
        val cls: FilterItemEntityV2? = null,
        val subjectFilter: FilterEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
    ) : CommentFilterUiState()
}
